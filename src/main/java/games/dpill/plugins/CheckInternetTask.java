package games.dpill.plugins;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

public class CheckInternetTask extends AsyncTask<Void, Void, Boolean> {

    private static final String URL_GOOGLE = "https://clients3.google.com/generate_204";

    private static final String URL_DIRECT = "https://matchmaking-direct.example";
    private static final String URL_PROXY = "https://matchmaking.example";

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Probes run in order and stop at the first success; each fails in at most about 1.5 s
        // connect plus 1.5 s read, so an offline device waits through all four before reporting
        // false.
        // Each probe's address is a setting, so that a run can point it at this machine.
        return hasInternet()
                || pingServer(System.getProperty("internet.url.google", URL_GOOGLE), 204)
                || pingServer(System.getProperty("internet.url.direct", URL_DIRECT), 200)
                || pingServer(System.getProperty("internet.url.proxy", URL_PROXY), 200);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the UI thread after the background work, so Helper.isOnline stays at its old
        // value until every probe has finished.
        Helper.isOnline = aBoolean;
    }

    private Boolean pingServer(String testUrl, int expectedResponseCode) {
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(testUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(1500);
            urlConn.setReadTimeout(1500);
            urlConn.setUseCaches(false);
            urlConn.connect();
            // Only the exact expected code counts; a portal answering 200 instead of 204 is
            // treated as offline.
            return (urlConn.getResponseCode() == expectedResponseCode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    // Opens a TCP connection to a public DNS server to check for connectivity.
    private Boolean hasInternet() {

        try {
            Socket sock = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(
                    System.getProperty("internet.dns.host", "8.8.8.8"), Integer.getInteger("internet.dns.port", 53));

            sock.connect(socketAddress, 1500);
            // The socket is closed only after a successful connect.
            sock.close();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
