/*
 * Holds the running OneDrive download and upload threads so other code can stop them; stopping the
 * download interrupts it and waits until it has ended.
 */
package cloud;

public class StopAllThread {
    OneDriveDownloadID oneDriveDownloadThread;

    OneDriveUpload2Resume oneDriveUploadThread;

    public OneDriveDownloadID getOneDriveDownloadThread() {
        return oneDriveDownloadThread;
    }

    public void setOneDriveDownloadThread(OneDriveDownloadID oneDriveDownloadThread) {
        this.oneDriveDownloadThread = oneDriveDownloadThread;
    }

    public OneDriveUpload2Resume getOneDriveUploadThread() {
        return oneDriveUploadThread;
    }

    public void setOneDriveUploadThread(OneDriveUpload2Resume oneDriveUploadThread) {
        this.oneDriveUploadThread = oneDriveUploadThread;
    }
    public void stopOneDriveDownloadIDThread(){
        System.out.println("Stopping Download Thread is started.");

        // With no download thread set, the method returns at once. Otherwise the interrupt is
        // re-sent every 100 ms, and the call blocks until isAlive is false, so a thread that
        // ignores interrupts keeps the caller waiting.
        if(oneDriveDownloadThread !=null) {
            boolean stop = true;
            while (stop) {
                oneDriveDownloadThread.interrupt();
                try {
                    OneDriveDownloadID.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stop = oneDriveDownloadThread.isAlive();
            }
        }
    }
    public void stopOneDriveUpload2ResumeThread(){

    }
}
