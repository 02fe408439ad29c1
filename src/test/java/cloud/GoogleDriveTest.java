/*
 * Tests the Google Drive read path against Drive clients with a mocked transport. Each request is
 * logged as its method and decoded URL and is answered with a fixed status and body, so the
 * assertions see which endpoint was called. The tests cover the export of Google document types
 * and the export size-limit error. They also check that reads and deletes of source files go
 * through GoogleDriveSource.driveService, and where GoogleDocDownloadForLocal places local
 * exports.
 */
package cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.services.drive.Drive;

/** Reading Google source files: Office exports by Google MIME type, and the source client. */
class GoogleDriveTest {

    /** A Drive client that logs "METHOD url" of each request and answers status and body. */
    static Drive drive(List<String> log, int status, String body) {
        MockHttpTransport transport = new MockHttpTransport() {
            @Override
            public LowLevelHttpRequest buildRequest(String method, String url) {
                // The URL is decoded so that the expected MIME types, which contain slashes, can
                // be matched as written.
                log.add(method + " " + URLDecoder.decode(url, StandardCharsets.UTF_8));
                MockLowLevelHttpRequest request = new MockLowLevelHttpRequest(url);
                request.setResponse(new MockLowLevelHttpResponse().setStatusCode(status).setContentType("application/json").setContent(body));
                return request;
            }
        };
        return new Drive.Builder(transport, JacksonFactory.getDefaultInstance(), null).setApplicationName("test").build();
    }

    static com.google.api.services.drive.model.File file(String mimeType) {
        // Every case uses the id F1, which the expected request paths contain.
        return new com.google.api.services.drive.model.File().setId("F1").setName("Report").setMimeType(mimeType);
    }

    @Test
    void googleFilesAreExportedAsOfficeFilesOthersReadAsStored() throws Exception {
        // Each case holds the file's MIME type, the path expected after the download base URL, and
        // a fragment the query must contain. Docs, Sheets and Slides are exported to the Word,
        // Excel and PowerPoint formats, while a PDF is fetched as stored with alt=media.
        String[][] cases = {
                { "application/vnd.google-apps.document", "/files/F1/export?", "mimeType=application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
                { "application/vnd.google-apps.spreadsheet", "/files/F1/export?", "mimeType=application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
                { "application/vnd.google-apps.presentation", "/files/F1/export?", "mimeType=application/vnd.openxmlformats-officedocument.presentationml.presentation" },
                { "application/pdf", "/files/F1?", "alt=media" } };
        for (String[] c : cases) {
            List<String> log = new ArrayList<>();
            assertEquals("content", new String(GoogleDrive.open(drive(log, 200, "content"), file(c[0]), null).readAllBytes()));
            assertTrue(log.get(0).startsWith("GET https://www.googleapis.com/download/drive/v3" + c[1]) && log.get(0).contains(c[2]), log.get(0));
        }
        // Index 2 of the array that export returns is the extension given to the exported file.
        assertEquals(".docx", GoogleDrive.export("application/vnd.google-apps.document")[2]);
        assertEquals(".xlsx", GoogleDrive.export("application/vnd.google-apps.spreadsheet")[2]);
        assertEquals(".pptx", GoogleDrive.export("application/vnd.google-apps.presentation")[2]);
    }

    @Test
    void exportOverTheSizeLimitIsReportedAndGivesNoStream() {
        List<String> status = new ArrayList<>();
        String body = "{\"error\":{\"code\":403,\"message\":\"Export Size Limit Exceeded\"}}";
        // The message from the 403 body reaches the status callback, and open returns null rather
        // than throwing.
        assertNull(GoogleDrive.open(drive(new ArrayList<>(), 403, body), file("application/vnd.google-apps.document"), status::add));
        assertEquals(List.of("Export Size Limit Exceeded"), status);
    }

    @Test
    void sourceFilesAreReadAndDeletedWithTheSourceClient() throws Exception {
        List<String> source = new ArrayList<>(), passed = new ArrayList<>();
        // Installs a logging client as the shared source client. The finally block resets it, so
        // no later test finds it left over.
        GoogleDriveSource.driveService = drive(source, 200, "x");
        try {
            CustomTreeNodeGoogle node = new CustomTreeNodeGoogle("Report");
            node.fileData = file("text/plain");
            // The client passed as an argument logs into passed, which must stay empty. Both the
            // read and the delete have to appear in the source client's log instead, in that
            // order.
            GoogleDrive.driveDatat(drive(passed, 200, "y"), node, "", null, null, 0, null, null, 0).close();
            GoogleDrive.deleteTheFile(drive(passed, 204, ""), "F1");
        } finally {
            GoogleDriveSource.driveService = null;
        }
        assertEquals(List.of(), passed);
        assertTrue(source.get(0).startsWith("GET https://www.googleapis.com/download/drive/v3/files/F1?"), source.get(0));
        assertTrue(source.get(1).startsWith("DELETE https://www.googleapis.com/drive/v3/files/F1"), source.get(1));
    }

    @Test
    void localExportsGoUnderTheTempFolderOnly() {
        CustomTreeNode node = new CustomTreeNode("Report");
        node.name = "Report";
        String temp = System.getProperty("java.io.tmpdir") + File.separator + "t";
        // "rootFile" marks a file at the top, which lands directly in the temp folder. A nested
        // path becomes subfolders below it.
        node.pathOfFile = "rootFile";
        assertEquals(new File(temp, "Report.docx"), GoogleDocDownloadForLocal.target(temp, node, ".docx"));
        node.pathOfFile = "A" + File.separator + "B";
        assertEquals(new File(temp + File.separator + "A" + File.separator + "B", "Report.xlsx"), GoogleDocDownloadForLocal.target(temp, node, ".xlsx"));
        // A path that climbs out with .. gets no target at all.
        node.pathOfFile = ".." + File.separator + "x";
        assertNull(GoogleDocDownloadForLocal.target(temp, node, ".docx"));
    }
}
