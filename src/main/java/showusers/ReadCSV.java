/*
 * Reads a CSV file with CkCsv and takes the non-empty first-column cell of each row as a user
 * name. It prints the numbered list and hands it to MainFrame.setListUsers.
 */
package showusers;

import cloud.MainFrame;

import com.chilkatsoft.CkCsv;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ReadCSV {
	public static void readCsv(File path, MainFrame mf)
			throws FileNotFoundException {
		CkCsv csv = new CkCsv();
		// A failed load is reported as a FileNotFoundException that carries the absolute path.
		if (!csv.LoadFile(path.getAbsolutePath())) {
			throw new FileNotFoundException("Could not load CSV file: " + path.getAbsolutePath());
		}
		List<String> listUsers = new ArrayList<String>();
		for (int i = 0; i < csv.get_NumRows(); i++) {
			String user = csv.cell(i, 0);
			// Rows with a blank first cell are skipped, so three rows with an empty middle cell
			// give two users.
			if (user != null && !user.isEmpty()) {
				listUsers.add(user);
			}
		}
		System.out.println("DEBUG: List of users fetched from CSV:");
		for (int i = 0; i < listUsers.size(); i++) {
			System.out.println(i + 1 + ". " + listUsers.get(i));
		}
		MainFrame.setListUsers(listUsers);
	}

}
