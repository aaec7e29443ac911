/*
 * Checks the server for a newer app version, and downloads, installs, uninstalls or deletes the
 * app's update APK. A single shared instance is built when the class loads, and it reads its
 * context from SystemManager at that moment, so SystemManager must already hold a context before
 * this class is first touched. GetVersionFromServer sends a GET carrying the installed version
 * code, version name and activated phone number, and parses the reply into an ApplicationVersion.
 * downloadOnSDCard writes a response to download/ExploreOuting.apk on external storage and then
 * hands that same path to the package installer, and removeDownloadedAppFile deletes it.
 */
package com.obrivel.uptourism.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;

import com.obrivel.uptourism.data.ApplicationVersion;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.ApplicationUpdateListener;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadServiceWorker extends Binder
{
    /**
     * Created in the static block and returned by getInstance; the public constructor can still
     * make further instances.
     */
    private static FileDownloadServiceWorker serviceWorker;
    private static String TAG = FileDownloadServiceWorker.class.getSimpleName();

    private final static String WS_URL_GETVERSION = SystemManager.getWebServiceURL()+"/version?ver=";
    private Context context;
    private ApplicationUpdateListener updateListener;


    static
    {
        serviceWorker = new FileDownloadServiceWorker();
    }
    /**
     * The context is captured at construction, so every later call on this instance uses the
     * context SystemManager held when the instance was made.
     */
    public FileDownloadServiceWorker()
    {
        context=SystemManager.getContext();
    }
    public static FileDownloadServiceWorker getInstance()
    {
        return serviceWorker;
    }
    public void setStatusUpdateListener(ApplicationUpdateListener uListener)
    {
        this.updateListener  = uListener;
    }

    public void checkInstalledApp(String pakageName) {
        String versionName;

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the parsed version, or null when building the URL, connecting, reading or parsing
     * throws. A parse result of null also ends in the generic catch, because getStatus is then
     * called on it, so null is returned in that case too.
     */
    public ApplicationVersion GetVersionFromServer(){
        ApplicationVersion appVersion=null;

        // The query carries the installed version code, version name and activated phone number,
        // so the server can compare them with its own.
        String url=SystemManager.getWebServiceURL()+"/version?"+"vcode="+SystemManager.getVersionCode()+"&vname="+SystemManager.getVersionName()+"&ph="+SystemManager.getActivatedPhoneNumber();
        ObrivelLogger.d(TAG, "Version API URL"+url);
        ObrivelLogger.d(TAG, "GetVersionFromServer"+url);
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL pagesurl=new URL(url);
            connection=(HttpURLConnection)pagesurl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            ObrivelLogger.d(TAG, "Connection connected");

            is = connection.getInputStream();
            DataInputStream dis = new DataInputStream(is);

            ByteArrayOutputStream bytearroutput = new ByteArrayOutputStream();
            byte[] buffer = new byte[AppConstants.CONNECTION_READ_BUFFER_SIZE];
            byte[] bytes = new byte[0];

            int read;
            // The loop stops when read returns 0 or -1. Each pass grows the result by copying the
            // bytes so far and then the new chunk into a fresh array: reads of 100 and then 50
            // bytes give arrays of 100 and then 150 bytes, in that order.
            while ((read = dis.read(buffer)) > 0)
            {
                byte[] newbytes = new byte[bytes.length+read];
                System.arraycopy(bytes, 0, newbytes, 0, bytes.length);
                System.arraycopy(buffer, 0, newbytes, bytes.length, read);
                bytes = newbytes;
            }

            ObrivelLogger.d(TAG,"Connection bytes"+bytes);

            // The bytes are decoded with the platform default charset before being handed to the
            // JSON parser.
            String jsonResponse = new String(bytes);
            ObrivelLogger.d(TAG,"APP Version "+" response from WS "+jsonResponse);
            appVersion=JSONParser.parsetAppVersionResponse(jsonResponse);

            bytearroutput.close();


            // The status is compared case-insensitively with OK, and both branches only log.
            if(appVersion.getStatus().equalsIgnoreCase("OK"))
                ObrivelLogger.d(TAG,"Version requesy succefull");

            else
                ObrivelLogger.d(TAG,"Version request successful");

            bytearroutput.close();

        } catch (MalformedURLException e) {
            ObrivelLogger.d(TAG,"MalformedURLException Error."+e.getMessage());
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
            ObrivelLogger.d(TAG,"IOException Error."+e.getMessage());

        }catch (Exception e) {
            ObrivelLogger.d(TAG,"Exception Error."+e.getMessage());
        } finally {
            // The finally block runs on success and on every failure, closing the stream and
            // dropping the connection.
            try { if (is != null) is.close(); } catch (IOException ignored) {}
            if (connection != null) connection.disconnect();
        }

        return appVersion;
    }



    /**
     * Downloads fileURL with the given method into download/ExploreOuting.apk on external storage,
     * replacing any earlier file. Installation starts only if every read and write finished
     * without an IOException.
     */
    public void downloadOnSDCard(String fileURL,String method,Activity activity)
    {
        ObrivelLogger.d(TAG, "downloadOnSDCard(in)"+fileURL+","+method);
        URL url;
        HttpURLConnection urlConnection = null;
        DataInputStream dis = null;
        FileOutputStream fos = null;
        try {
            url = new URL(fileURL);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            // The content length is -1 when the server sends none; it is used only for the
            // progress figure.
            int fileLength = urlConnection.getContentLength();
            ObrivelLogger.d(TAG, "File size"+fileLength);

            String PATH = Environment.getExternalStorageDirectory() +"/download/";
            ObrivelLogger.d(TAG, "download file path"+PATH);

            File file = new File(PATH);
            // Creates download/ and any missing parent directories before the file is opened.
            if(!file.exists())
            {file.mkdirs();}

            ObrivelLogger.d(TAG, "For test :"+Environment.getDownloadCacheDirectory());
            final File filename = new File( file,"ExploreOuting.apk");

            // The file bytes come from url.openStream(), a second connection to the same URL;
            // urlConnection supplies only the length.
            dis =new DataInputStream(url.openStream());
            fos = new FileOutputStream(filename);
            /***** Read bytes to the Buffer until there is nothing more to read(-1). ****/
            byte[] data = new byte[1024];
            long total = 0;
            int count;
            int PERCENTAGE = 0;
            int OLDPERCENTAGE = 0;

            while ((count = dis.read(data)) != -1)
            {
                total += count;
                // The cast applies to total alone, so the rest is int arithmetic: with 512 of 2048
                // bytes read, this gives 25.
                PERCENTAGE = (int) total*100/fileLength;
                // OLDPERCENTAGE changes only when a new multiple of ten is reached (10, 20 and so
                // on), and each multiple is recorded once; nothing else reads it.
                if((PERCENTAGE % 10 == 0) &&(OLDPERCENTAGE != PERCENTAGE))
                {
                    OLDPERCENTAGE = PERCENTAGE;
                }
                fos.write(data, 0, count);
            }
            /*** Close the file output stream & data input stream ****/
            dis.close();
            fos.close();
            ObrivelLogger.d(TAG, "downloadFileOnSDCard(Out)");

            //Now Installing the apk to Locate
            InstallApplication(activity);
        } catch (IOException e) 
        {
           ObrivelLogger.error("downloadOnSDCard Exception"+e.getMessage()) ;
        }
        finally
        {
            try { if (dis != null) dis.close(); } catch (IOException ignored) {}
            try { if (fos != null) fos.close(); } catch (IOException ignored) {}
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Opens the package installer on the downloaded APK from the application context.
     * FLAG_ACTIVITY_NEW_TASK is needed because that context is not an Activity. setDataAndType
     * replaces the data URI given to the constructor, so the installer sees the APK file URI and
     * the APK MIME type.
     */
    public void InstallApplication(Activity activity)
    {

        ObrivelLogger.error("InstallApplication[IN]");
        Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
        Intent installIntent = new Intent(Intent.ACTION_VIEW, packageURI);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/ExploreOuting.apk")), "application/vnd.android.package-archive");
        SystemManager.getContext().startActivity(installIntent);
        ObrivelLogger.error("InstallApplication[OUT]");

    }

    /**
     * Asks the system to uninstall this app's own package, using a package: URI and starting from
     * the given activity.
     */
    public void UnInstallApplication(Activity activity)
    {
        Uri packageURI = Uri.parse("package:" + SystemManager.getContext().getPackageName());
        Intent unInstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

        activity.startActivity(unInstallIntent);
    }

    /**
     * Deletes the downloaded APK if it is present; a missing file is not treated as an error.
     */
    public void removeDownloadedAppFile()
    {
        ObrivelLogger.d(TAG, "removeDownloadedAppFile[IN]");
        String PATH = Environment.getExternalStorageDirectory() +"/download/ExploreOuting.apk";
        ObrivelLogger.d(TAG, "download file path"+PATH);
        File file = new File(PATH);
        if(file.exists())
            file.delete();

        ObrivelLogger.d(TAG, "removeDownloadedAppFile[OUT]");
    }
    /**
     * Sends the same uninstall request, but starts it from the application context.
     */
    public void UnInstallApplication()
    {
        Uri packageURI = Uri.parse("package:" + SystemManager.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        SystemManager.getContext().startActivity(intent);
    }
    /**
     * Sends the same install request as the Activity variant, but launches it from SystemManager's
     * current activity, so no new-task flag is set.
     */
    public void InstallApplication()
    {
        ObrivelLogger.d(TAG, "InstallApplication[IN]");
        Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/ExploreOuting.apk")), "application/vnd.android.package-archive");
        SystemManager.getCurrentActivity().startActivity(intent);
        ObrivelLogger.d(TAG, "InstallApplication[OUT]");
    }
    public void requestCompleted(int cBack, String label)
    {

    }
}
