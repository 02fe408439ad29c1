/*
 * Holds a level counter of 1 and an empty scope list, and main does nothing.
 */
package testApi;

import java.io.IOException;
import java.util.ArrayList;

public class MicrosoftApiTeamCreation {
	static int level=1;
	static ArrayList<String> SCOPES = new ArrayList<>();

	public static void main(String[] args) throws IOException {
	}
}
