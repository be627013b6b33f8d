/*
 * Makes a blocking HTTP or HTTPS request on the calling thread, follows redirects itself up to
 * five times, and passes the final status code and body bytes to the native finishedCallback. GET
 * and POST each create an instance and call send. send copies the body and runs
 * executeWithRedirects, which calls doRequest once per hop. doRequest resets the response buffer
 * on every call, so only the last hop's body is reported. Each hop also records how far it got in
 * progress and leaves any error text in lastError.
 */
package com.torsavik;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SyncHttp {
  /**
   * Used both as the response buffer's starting capacity and as the read chunk size.
   */
  private static int bufferSize = 512;

  /**
   * Milliseconds, used when the constructor receives a negative timeout.
   */
  private static int defaultTimeout = 10000;

  private String method;

  private int requestId;

  private String url;

  private String redirectUrl;

  private final int maxRedirects;

  private String lastError;

  /**
   * The last REQ_PROGRESS stage reached by the most recent doRequest.
   */
  private REQ_PROGRESS progress;

  private int responseCode;

  /**
   * Collects the body of the current hop only.
   */
  ByteArrayOutputStream responseBuffer;

  ByteArrayOutputStream requestBody;

  private int timeout;

  public final String tag = "SyncHttp";

  public static void GET(int id, String url, int timeout) {
    new SyncHttp(id, timeout).send(url, "GET", null);
  }

  public static void POST(int id, String url, byte[] requestBody, int timeout) {
    new SyncHttp(id, timeout).send(url, "POST", requestBody);
  }

  protected String getCharset() {
    return "UTF-8";
  }

  public String getContentType() {
    return "application/x-www-form-urlencoded; charset=" + getCharset();
  }

  public SyncHttp(int id, int timeout) {
    this.url = "";
    this.redirectUrl = "";
    this.maxRedirects = 5;
    this.requestId = id;
    this.progress = REQ_PROGRESS._null;
    this.responseBuffer = new ByteArrayOutputStream(bufferSize);
    this.requestBody = null;
    // A timeout of 0 is kept, and URLConnection treats 0 as no limit. For example, -1 becomes
    // 10000 ms.
    if (timeout >= 0) {
      this.timeout = timeout;
    } else {
      this.timeout = defaultTimeout;
    }
  }

  private void setProgress(REQ_PROGRESS progress) {
    this.progress = progress;
  }

  private void setLastError(String lastError) {
    this.lastError = lastError;
  }

  private void appendResponse(byte[] buffer, int bytesRead) {
    this.responseBuffer.write(buffer, 0, bytesRead);
  }

  private String getMethod() {
    return this.method;
  }

  private byte[] getRequestBody() {
    byte[] result = null;
    if (this.requestBody != null) {
      result = this.requestBody.toByteArray();
    }
    return result;
  }

  /**
   * Returns the HTTP status, or 0 when the request fails before a status is read.
   */
  private int doRequest(String urlStr) {
    this.progress = REQ_PROGRESS._null;
    this.responseBuffer.reset();
    long startTimestamp = System.currentTimeMillis();
    REQ_PROGRESS dbgProgress = REQ_PROGRESS._null;
    String dbgLastError = new String();
    int resultCode = 0;
    HttpURLConnection urlConnection = null;
    try {
      String method = getMethod();
      dbgProgress = REQ_PROGRESS._parse;
      URL url = new URL(urlStr);
      dbgProgress = REQ_PROGRESS._open;
      // For a protocol other than http or https, urlConnection stays null. The call after _set
      // then throws a NullPointerException, which the generic catch records with progress left at
      // _set.
      if (url.getProtocol().equals("http")) {
        urlConnection = (HttpURLConnection)url.openConnection();
      }
      if (url.getProtocol().equals("https")) {
        urlConnection = (HttpsURLConnection)url.openConnection();
      }
      dbgProgress = REQ_PROGRESS._set;
      // The connection follows redirects within the same protocol itself. Only a 301, 302 or 303
      // that still reaches this code, such as http to https, is followed by executeWithRedirects.
      urlConnection.setInstanceFollowRedirects(true);
      urlConnection.setConnectTimeout(this.timeout);
      urlConnection.setReadTimeout(this.timeout);
      urlConnection.setUseCaches(false);
      urlConnection.setDoInput(true);
      urlConnection.setRequestMethod(method);
      if (method.equals("POST")) {
        urlConnection.setDoOutput(true);
        byte[] body = getRequestBody();
        // Content-Type is sent only with a non-empty body; a POST without one sends no body and no
        // header.
        if (body != null && body.length > 0) {
          urlConnection.addRequestProperty("Content-Type", getContentType());
          DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
          out.write(body);
          out.close();
        }
      }
      dbgProgress = REQ_PROGRESS._request;
      resultCode = urlConnection.getResponseCode();
      dbgProgress = REQ_PROGRESS._read;
      InputStream stream = null;
      try {
        // getInputStream throws for error statuses such as 404, so the error stream is read
        // instead and the error body is still captured.
        stream = urlConnection.getInputStream();
      } catch (IOException exc) {
        stream = urlConnection.getErrorStream();
      }
      byte[] buffer = new byte[bufferSize];
      int bytesRead = 0;
      while ((bytesRead = stream.read(buffer)) != -1) {
        appendResponse(buffer, bytesRead);
      }
      if (resultCode == 301 || resultCode == 302 || resultCode == 303)
        this.redirectUrl = urlConnection.getHeaderField("Location");
      dbgProgress = REQ_PROGRESS._finish;
    } catch (MalformedURLException e) {
      dbgLastError = e.getMessage();
      Log.e("SyncHttp", e.toString());
    } catch (IOException e) {
      dbgLastError = e.getMessage();
      Log.e("SyncHttp", e.toString());
    } catch (Exception e) {
      dbgLastError = e.toString();
    } finally {
      if (urlConnection != null)
        urlConnection.disconnect();
    } 
    // On success lastError becomes an empty string and progress becomes _finish. Otherwise
    // progress shows the last stage reached; for example, a read timeout in getResponseCode leaves
    // _request.
    setLastError(dbgLastError);
    setProgress(dbgProgress);
    long endTimestamp = System.currentTimeMillis();
    return resultCode;
  }

  private void executeWithRedirects() {
    this.responseCode = doRequest(this.url);
    int maxRedirectAttempts = this.maxRedirects;
    // redirectUrl is cleared before each hop, so a hop without a Location header ends the loop.
    // With the pre-decrement starting at 5, at most five further requests are made, and a sixth
    // Location is ignored.
    while (this.redirectUrl != null && !this.redirectUrl.isEmpty() && --maxRedirectAttempts >= 0) {
      String newUrl = this.redirectUrl;
      this.redirectUrl = "";
      this.responseCode = doRequest(newUrl);
    } 
  }

  public void send(String url, String method, byte[] requestBody) {
    this.url = url;
    this.method = method;
    // A null or empty body leaves requestBody null, so doRequest writes nothing.
    if (requestBody != null && requestBody.length > 0) {
      this.requestBody = new ByteArrayOutputStream(requestBody.length);
      try {
        this.requestBody.write(requestBody);
      } catch (IOException exc) {
        this.requestBody.reset();
      } 
    } 
    executeWithRedirects();
    // Reports the last hop's code and body, for example 0 and an empty array when the first
    // request fails before connecting.
    finishedCallback(this.requestId, this.responseCode, getResponse());
  }

  public byte[] getResponse() {
    return this.responseBuffer.toByteArray();
  }

  /**
   * Implemented in native code; it is called on the same thread that made the request.
   */
  public static native void finishedCallback(int requestId, int responseCode, byte[] response);

  /**
   * Stages in the order doRequest passes through them.
   */
  public enum REQ_PROGRESS {
    _null, _parse, _open, _set, _request, _read, _finish;
  }
}
