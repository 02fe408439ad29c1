package dropbox;

import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.util.StringJoiner;
import java.util.StringTokenizer;

public class GetSharedFolder {
    public static String path;

    /**
     * The static path field must be set before calling, since a null path makes the
     * StringTokenizer constructor throw NullPointerException.
     */
    public static String getLink(String token) {

        // Splitting on the platform separator and rejoining with "/" turns "a\b" on Windows into
        // "a/b". Empty tokens are dropped, so leading, trailing or doubled separators vanish.
        StringTokenizer tenizer = new StringTokenizer(path, File.separator);//tokeninazing the path
        StringJoiner stJoin = new StringJoiner("/");//new delimter

        while (tenizer.hasMoreTokens()) {

            stJoin.add(tenizer.nextToken());//appending the token
        }



        CkRest rest = new CkRest();
        boolean success;

        // Use https for secure connections.
        System.out.println(" path : "+stJoin.toString());

        boolean bTls = true;
        int port = 443;
        boolean bAutoReconnect = true;
        success = rest.Connect("api.dropboxapi.com",port,bTls,bAutoReconnect);
        if (! success) {
            System.out.println("ConnectFailReason: " + rest.get_ConnectFailReason());
            System.out.println(rest.lastErrorText());
        }

        CkJsonObject json = new CkJsonObject();

        json.UpdateString("access_inheritance", "inherit");
        json.UpdateString("acl_update_policy", "editors");
        json.UpdateBool("force_async", false);
        json.UpdateString("member_policy", "team");
        // The joined path never starts with "/", so one is prepended here, giving "/a/b".
        json.UpdateString("path", "/"+stJoin.toString());

        json.UpdateString("shared_link_policy", "members");





        // Sends the following request:
        //
        //   POST /2/sharing/share_folder HTTP/1.1
        //   Host: api.dropboxapi.com
        //   Connection: keep-alive
        //   Accept-Encoding: gzip, deflate
        //   Authorization: Bearer <ACCESS_TOKEN>
        //   Content-Type: application/json
        //   Content-Length: 142
        //
        //   {"access_inheritance": "inherit", "acl_update_policy": "editors", "force_async": false, "member_policy": "team", "path": "/testfolder", "shared_link_policy": "members"}

        rest.AddHeader("Authorization","Bearer "+token);

        rest.AddHeader("Content-Type","application/json");

        CkStringBuilder sbRequestBody = new CkStringBuilder();
        // The JSON object is serialized only after every field has been set, so later updates
        // would not reach the request body.
        json.EmitSb(sbRequestBody);

        CkStringBuilder sbResponseBody = new CkStringBuilder();
        success = rest.FullRequestSb("POST","/2/sharing/share_folder",sbRequestBody,sbResponseBody);
        if (success != true) {
            System.out.println(rest.lastErrorText());
        }

        System.out.println(sbResponseBody.getAsString());

        // returns once the response has been printed
        boolean bb = false;
        while(bb == true) {

        }

        return null;
    }
}
