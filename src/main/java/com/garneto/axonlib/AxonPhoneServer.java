/*
 * Runs a debugging HTTP server on the device together with a second static file server on the next
 * port. Both reject any request that lacks a per-start token, which is read from a "token" query
 * parameter or from the axon_token cookie. The main server handles a fixed set of URIs: it streams
 * logcat as colored HTML, serves upload and download form pages from assets, saves uploaded files
 * and streams requested files. It returns an index page for anything else. All file paths are
 * resolved under AxonUtils.getAxonWritablePath() and are refused if their canonical form leaves
 * that directory. The servers, ports and token are static, so there is one pair of servers per
 * process, started and stopped through the two static methods.
 */
package com.garneto.axonlib;

import android.widget.Toast;

import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.phone.PhoneInfoManager;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.SimpleWebServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class AxonPhoneServer extends NanoHTTPD {
    static AxonPhoneServer    sWebServer;
    static SimpleWebServer         sFileServer;

    static int sWebServerPort;
    static int sFileServerPort;

    static String sIpAddress;
    static String sWebUrl;
    // 每次启动生成的访问令牌, 首次带 ?token= 访问后存入 cookie
    static String sToken;

    public AxonPhoneServer(int port) {
        super(port);
    }

    /**
     * Runs on the UI thread because it shows a Toast. With "8080" the main server listens on 8080
     * and the file server on 8081; with null or "" it uses 12306 and 12307. Because of the null
     * checks, calling it again while the servers are running does not start new ones.
     */
    public static void StartAxonPhoneServer(final String portString) {
        AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 未指定端口时使用默认端口
                int  port = 12306;
                if (portString == null || portString.isEmpty()) {

                } else {
                    port = Integer.parseInt(portString);
                }
                sWebServerPort = port;
                sFileServerPort = sWebServerPort + 1;
                sIpAddress = PhoneInfoManager.getInstance().getWifiAddress();
                sWebUrl = sIpAddress + ":" + sWebServerPort;
                try {
                    if (sWebServer == null) {
                        sToken = UUID.randomUUID().toString();
                        sWebServer = new AxonPhoneServer(sWebServerPort);
                        // Passing false as the daemon flag keeps NanoHTTPD's listener thread from
                        // being a daemon thread.
                        sWebServer.start(SOCKET_READ_TIMEOUT, false);
                    }


                    if(sFileServer == null){
                        // A null host binds the file server to all interfaces, and its root is the
                        // writable directory. The anonymous subclass runs the same token check
                        // before SimpleWebServer's own handling.
                        sFileServer = new SimpleWebServer(null, sFileServerPort, new File(AxonUtils.getAxonWritablePath()), true) {
                            @Override
                            public Response serve(IHTTPSession session) {
                                return isAuthorized(session) ? super.serve(session)
                                        : newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "unauthorized");
                            }
                        };
                        sFileServer.start();
                    }
                    // The printed URL carries the token, so opening it once authorizes the browser
                    // and sets the cookie for later requests.
                    Toast.makeText(AxonBaseActivity.gActivity, String.format("浏览器打开 http://%s:%s/?token=%s", sIpAddress, sWebServerPort + "", sToken), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    // Stops whatever part did start, so a failed start leaves both fields null and
                    // a later call can retry from scratch.
                    StopAxonPhoneServer(portString);
                }
            }
        });
    }

    /**
     * Clearing both fields is what lets the next StartAxonPhoneServer build new servers and a new
     * token.
     */
    public static void StopAxonPhoneServer(final String portString) {

        if(sWebServer != null){
            sWebServer.stop();
            sWebServer = null;
        }
        if(sFileServer != null)
            sFileServer.stop();
        sFileServer = null;

    }

    @Override
    public Response serve(IHTTPSession session) {
        // The token check comes before routing, so every route below and the index page require
        // it.
        if (!isAuthorized(session)) {
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "unauthorized");
        }
        String cmd = session.getUri();
        switch (cmd) {
            case "/upload_file": {
                return uploadFile();
            }
            case "/do_upload": {
                return doUploadFile(session);
            }
            case "/logcat": {
                return showLogcat();
            }
            case "/download_file": {
                return downloadFile();
            }
            case "/do_download":{
                return doDownloadFile(session);
            }
        }

        session.getMethod();


        // Links to the main server use sWebUrl (ip:port); the last link points to the file server
        // on port+1. Browsers do not separate cookies by port, so the cookie set here also
        // satisfies the file server's check.
        String info =String.format("<h>AxonPhoneServer</h>" +
                "<div>" +
                "<a href=\"http://%s/logcat\">显示log</a>" +
                "<div>" +
                "<a href=\"http://%s/upload_file\">上传文件到可写目录</a>" +
                "<div>" +
                "<a href=\"http://%s/download_file\">下载指定文件</a>" +
                "<div>"+
                "<a href=\"http://%s:%d\">下载可写目录文件</a>",
                sWebUrl, sWebUrl, sWebUrl, sIpAddress, sFileServerPort);



        return newFixedLengthResponse(info);
    }

    /**
     * Expects a multipart form with a "file" field and a "sub_dir" parameter. With sub_dir "img"
     * and file name "a.png" the result is <writable>/img/a.png; with an empty sub_dir it is
     * <writable>/a.png. A missing field makes requireNonNull throw NullPointerException, which the
     * catch below does not handle.
     */
    private Response doUploadFile(IHTTPSession session) {
        try{
            Map<String, String> files = new HashMap<>();

            // For multipart bodies, NanoHTTPD stores each uploaded file in a temporary file and
            // puts its path into this map under the form field name.
            session.parseBody(files);

            String filePath = Objects.requireNonNull(files.get("file"));

            File file = new File(filePath);

            List<String> subDirArray = Objects.
                    requireNonNull(session.getParameters().get("sub_dir"));


            // Only the first value is used if the parameter repeats.
            String subDir = subDirArray.get(0);
            LogUtils.e("destDir============" + subDir);
            String destDir =  AxonUtils.getAxonWritablePath() + "/";
            if(!subDir.isEmpty()) {
                destDir += subDir + "/";
            }


            File dir = new File(destDir);
            // The directory is checked before mkdirs, so a sub_dir such as "../x" is refused
            // without creating anything outside the writable path.
            if(!isInsideWritablePath(dir)){
                return newFixedLengthResponse("upload Error ");
            }
            if(!dir.exists()){
                boolean ok = dir.mkdirs();
                if(!ok){
                    return newFixedLengthResponse("mkdirs error!");
                }
            }


            // The parameter map holds the client's original file name under the same "file" key,
            // while the temporary path is in the files map.
            List<String> fileName = Objects.requireNonNull(session.getParameters().get("file"));
            //保存路径
            String destFilePath = destDir + fileName.get(0);
            File destFile = new File(destFilePath);
            // Checked again because the file name can contain path segments of its own.
            if(!isInsideWritablePath(destFile)){
                return newFixedLengthResponse("upload Error ");
            }
            // An existing file is deleted first, so an upload replaces it.
            if(destFile.exists()){
                boolean ok = destFile.delete();
                if(!ok){
                    return newFixedLengthResponse("file delete error!");
                }
            }

            // 输入流只在拷贝时打开, copyInputStreamToFile 拷贝后会关闭它
            FileInputStream inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            FileUtils.copyInputStreamToFile(bufferedInputStream, destFile);

            return newFixedLengthResponse("upload OK " + destFilePath);


        }catch (IOException | ResponseException e) {
            LogUtils.e(e.getMessage());
            return newFixedLengthResponse("upload Error ");
        }
    }

    private Response uploadFile() {
        String html = AxonUtils.readStringFromFile(AxonBaseActivity.gActivity,
                "axon_upload.html");
        return newFixedLengthResponse(html);
    }

    private Response downloadFile() {
        String html = AxonUtils.readStringFromFile(
                AxonBaseActivity.gActivity,
                "axon_download.html");
        return newFixedLengthResponse(html);
    }

    /**
     * parseBody must run first, or form values sent in a POST body do not appear in getParameters.
     * The "download" value is a path relative to the writable directory. For "logs/a.txt" the
     * attachment is named "a.txt". A path leaving the directory gives 403 and a file that cannot
     * be opened gives 404.
     */
    private Response doDownloadFile(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (IOException | ResponseException e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "download Error");
        }

        LogUtils.e("session params " + session.getParameters());

        List<String> fileArray = Objects.requireNonNull(session.getParameters().get("download"));
        String filePath = fileArray.get(0);
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);


        File targetFile = new File(AxonUtils.getAxonWritablePath() + "/" + filePath);
        try {
            if (!isInsideWritablePath(targetFile)) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "download Error");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "download Error");
        }

        Response response = null;
        try {
            // A chunked response streams the file, so its length is never computed up front.
            response = newChunkedResponse(Response.Status.OK, "application/octet-stream",
                    new FileInputStream(targetFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "download Error");
        }
        response.addHeader("Content-Disposition", "attachment; filename=" + filename);
        return response;
    }

    /**
     * A matching query token also sets the axon_token cookie with an expiry of one day, so links
     * without the parameter keep working. Otherwise the request passes only if the cookie equals
     * the current token.
     */
    private static boolean isAuthorized(IHTTPSession session) {
        List<String> token = session.getParameters().get("token");
        if (token != null && token.contains(sToken)) {
            session.getCookies().set("axon_token", sToken, 1);
            return true;
        }
        return sToken.equals(session.getCookies().read("axon_token"));
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator on
     * the prefix means a base of /data/w accepts /data/w/a but not /data/w2/a.
     */
    private static boolean isInsideWritablePath(File target) throws IOException {
        String base = new File(AxonUtils.getAxonWritablePath()).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * "logcat -d" dumps the current buffer and exits, so the read loop ends at end of stream.
     * destroy runs even if reading fails, and on any error whatever was read so far is still
     * returned.
     */
    Response showLogcat(){

        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec("logcat -d *");
            try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()),
                    1024)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    log.append(coloredLine(line));
                }
            } finally {
                process.destroy();
            }

        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }

        String logcat = log.toString();
        return newFixedLengthResponse(logcat);
    }

    // 按日志级别（第5列）为每行着色
    String coloredLine(String line){
        String[]  strings = line.trim().split(" ");
        String newLine = "<div>" + line;
        if(strings.length > 6){

            if("V".equals(strings[4])){
                newLine = "<div style=\"color:#BBBBBB \">" + line;

            }else if("D".equals(strings[4])){
                newLine = "<div style=\"color:#0070BB \">" + line;

            }else if("I".equals(strings[4])){
                newLine = "<div style=\"color:#48BB31 \">" + line;

            }else if("W".equals(strings[4])){
                newLine = "<div style=\"color:#BBBB23 \">" + line;

            }else if("E".equals(strings[4])){
                newLine = "<div style=\"color:#FF0006 \">" + line;

            }

        }

        return newLine;
    }


}
