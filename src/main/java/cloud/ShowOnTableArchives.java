/*
 * Fetches the output of an Amazon Glacier job for one vault, caches it as a CSV file in the temp
 * directory, and appends rows from that CSV to a Swing table. A REST connection is opened and
 * signed with the Bean's AWS credentials on every call, but the GET runs only when the cache file
 * is missing. An existing file is reused whatever jobId is passed, because the file is named by
 * vault alone. Failures print diagnostics and return without touching the table.
 */
package cloud;

import com.chilkatsoft.CkCsv;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ShowOnTableArchives {
    public void show(String jobId,String bucketName,JTable table,Bean b) {
        CkRest rest = new CkRest();

        // Use "glacier." instead of "s3." in the request's domain.
        boolean bTls = true;
        int port = 443;
        boolean bAutoReconnect = true;
        boolean success = rest.Connect("glacier."+b.getRegion()+".amazonaws.com",port,bTls,bAutoReconnect);

        success = rest.SetAuthAws(b.getAws());

        // Glacier requires the x-amz-glacier-version header on its requests, so it is added before
        // any request is sent.
        rest.AddHeader("x-amz-glacier-version","2012-06-01");

        File f = new File(b.getTempPath()+File.separator+bucketName+".csv");
        if(!f.exists())
        {        // Fetch the job output only when it is not cached on disk yet.
            CkStringBuilder sbResponseBody = new CkStringBuilder();
            success = rest.FullRequestNoBodySb("GET","/"+b.getGlacierId()+"/vaults/"+bucketName+"/jobs/"+jobId+"/output",sbResponseBody);
            if (success != true) {
                System.out.println(rest.lastErrorText());
                rest.Disconnect(0);
                return;
            }

            int respStatusCode = rest.get_ResponseStatusCode();
            // A status of 400 or more returns before the CSV is written, so no cache file exists
            // and the next call sends the request again.
            if (respStatusCode >= 400) {
                System.out.println("Response Status Code = " + respStatusCode);
                System.out.println("Response Header:");
                System.out.println(rest.responseHeader());
                System.out.println("Response Body:");
                System.out.println(sbResponseBody.getAsString());
                rest.Disconnect(0);
                return;
            }

            System.out.println("response status code = " + respStatusCode);
            System.out.println("job output:");
            System.out.println(sbResponseBody.getAsString());
            System.out.println("--");
            CkCsv csv1 = new CkCsv();
            csv1.put_HasColumnNames(true);
            csv1.LoadFromString(sbResponseBody.getAsString());
            csv1.SaveFile(b.getTempPath()+File.separator+bucketName+".csv");
        }
        rest.Disconnect(0);
        CkCsv csv = new CkCsv();
        csv.LoadFile(b.getTempPath()+File.separator+bucketName+".csv");

        Object []data = new Object[4];
        int numRows = csv.get_NumRows();
        // Row 0 is never added because the loop starts at 1; each added row takes columns 0, 1 and
        // 3 and a fixed NA in the last cell.
        for (int i = 1; i < numRows; i++) {
            data[0] = csv.getCell(i, 0);
            data[1] = csv.getCell(i, 1);
            data[2] = csv.getCell(i, 3);
            data[3] = "NA";
            DefaultTableModel mode = (DefaultTableModel) table.getModel();
            mode.addRow(data);
        }
    }

}
