/*
 * Runs HTTP requests one at a time on a single worker thread, taking them in order from a shared
 * queue guarded by networkLock. getInstance lazily creates the singleton and starts the thread,
 * and dataToBeProcessed appends a NetworkMessage and wakes it. run keeps retrying the head message
 * until it succeeds or about 15 seconds pass, then calls its listener and drops it. processData
 * turns each HTTP status or exception into an AppConstants code in message.responseCode, and
 * either stores the body in responseBody or hands the open stream to message.in. onExit stops the
 * loop, discards pending requests and clears the singleton.
 */
package com.obrivel.uptourism.comm.network;

import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;

/**
 * The Class HttpConnector processes queued network requests one by one on a
 * background thread.
 */
public class HttpConnector implements Runnable {

	public static String TAG = "HttpConnector";

	/**
	 * Null until the first getInstance call, and reset to null by onExit so that the next
	 * getInstance builds a new instance with a new worker thread.
	 */
	private static HttpConnector connection = null;

	/** The reqQueue. */
	private ArrayList<NetworkMessage> reqQueue = new ArrayList<NetworkMessage>();

	/** The network lock. */
	private Object networkLock = new Object();

	private Thread networkThread;

	/**
	 * Loop flag for run: true from prepareForInit until onExit, which clears it from the caller's
	 * thread.
	 */
	private boolean runnable = false;

	/**
	 * Chunk size in bytes for reading a response body in processData.
	 */
	public static int CONNECTION_READ_BUFFER_SIZE = 1024;

	private HttpConnector() {
	}

	/**
	 * The first call creates the instance and starts its worker thread. Later calls return that
	 * same instance until onExit clears it.
	 */
	public static HttpConnector getInstance() {
		if (connection == null) {
			connection = new HttpConnector();
			connection.prepareForInit();

		}
		return connection;
	}

	private void prepareForInit() {
		networkThread = new Thread(this);
		// Set before start so that the first loop check in run already sees true.
		runnable = true;
		networkThread.start();
	}

	/**
	 * Requests are served first in, first out. notifyAll wakes the worker from its idle wait, or
	 * ends a pending one-second retry pause early. While a request is being sent the worker holds
	 * networkLock, so this call blocks until the worker reaches one of its waits.
	 */
	public void dataToBeProcessed(NetworkMessage request) {
		synchronized (networkLock) {
			ObrivelLogger.d(TAG, "Adding network request in a queue, Size:"
					+ reqQueue.size());
			reqQueue.add(request);
			networkLock.notifyAll();
			ObrivelLogger.d(TAG, "Requested added and notifed to listeners"
					+ reqQueue.size());
		}
	}

	private void prepareForExit() {
		ObrivelLogger.d(TAG, " onExit prepareForExit starts");
		synchronized (networkLock) {
			ObrivelLogger
					.d(TAG,
							" onExit current pending request size. Notifying thread to release lock on queue"
									+ reqQueue.size());
			runnable = false;
			networkLock.notifyAll();
			// Pending requests are dropped without any listener call.
			reqQueue.clear();
		}
		ObrivelLogger.d(TAG, " prepareForExit returns");
	}

	public void onExit() {
		ObrivelLogger.d(TAG, " onExit starts");
		// Cleared before prepareForExit so that a worker paused between retries stops at its next
		// loop check, even while this thread is still waiting for networkLock.
		runnable = false;

		prepareForExit();
		connection = null;
		ObrivelLogger.d(TAG, " onExit return");
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		ObrivelLogger.d(TAG, " run starts");
		while (runnable) {
			try {
				// All processing, including the network call and the listener callback, runs while
				// networkLock is held. Only the wait calls release the lock.
				synchronized (networkLock) {
					ObrivelLogger.d(TAG, "Pending Network request queue Size:"
							+ reqQueue.size());

					if (reqQueue.size() > 0) {
						NetworkMessage message = null;
						// Start of the retry budget for this message. The loop below stops once an
						// attempt ends 15000 ms or more after this time.
						long processingStartTime = System.currentTimeMillis();
						long requestEndTime = 0;
						do {
							// A failed message stays at index 0, so every pass retries the same
							// request.
							message = reqQueue.get(0);

							/** Actual processing of request */
							processData(message);

							/**
							 * Keeps the request in queue if it was not sent
							 * successfully, so that it is retried.
							 */
							if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
								// Only a successful message is removed here. A message that still
								// fails after its retries is removed after the listener call
								// below.
								reqQueue.remove(0);
							} else {
								ObrivelLogger
										.d(TAG,
												"Last network request failed.retry Network request "
														+ (requestEndTime - processingStartTime)
														+ ","
														+ runnable
														+ ","
														+ message.responseCode);
							}

							// Taken after processData, so the time spent inside the request counts
							// toward the 15000 ms budget.
							requestEndTime = System.currentTimeMillis();

							// Pauses up to one second, also after a success, and releases the lock
							// so callers can enqueue. If each attempt fails at once and no notify
							// arrives, attempt k ends near k-1 seconds, giving about sixteen
							// attempts.
							networkLock.wait(1000);

						} while ((runnable == true)
								&& (15000 > (requestEndTime - processingStartTime))
								&& (message.responseCode != AppConstants.HTTP_NETWORK_OK));

						ObrivelLogger
								.d(TAG,
										"Network request processed. updating network listeners");
						// The listener runs on the worker thread with null as its second argument.
						// It is called for a success and for a final failure, but not after
						// cancellation or once runnable is false.
						if (runnable == true && message.listener != null
								&& !message.isCancelled) {
							ObrivelLogger
									.d(TAG,
											"Calling network listener with response code "
													+ message.responseCode);
							message.listener.requestCompleted(message, null);
							ObrivelLogger
									.d(TAG, "Calling network listener updated");
						} else {
							ObrivelLogger
									.d(TAG,
											"onExit, Either listener set to null or request has cancelled or not runnable"
													+ message.responseCode);
						}
						// Gives up on a request that failed for the whole retry budget. There is
						// no further retry.
						if (message.responseCode != AppConstants.HTTP_NETWORK_OK) {
							reqQueue.remove(0);
						}
					} else {
						try {
							ObrivelLogger
									.d(TAG,
											"onExit, No pending network request. Try to aquire lock to wait");
							// Idles until dataToBeProcessed or prepareForExit calls notifyAll.
							networkLock.wait();
							ObrivelLogger.d(TAG,
									"onExit No pending network request. wait lock release");
						} catch (InterruptedException e) {
						}
					}
				}
				// Pauses briefly outside the lock between passes.
				Thread.sleep(100);
			} catch (Exception e) {
				// Any exception, including an interrupt during the timed wait or the sleep, is
				// logged, and the loop goes on while runnable is true.
				ObrivelLogger.d(TAG, "onExit, Queue Exc" + e.getMessage());
			}
		}

		ObrivelLogger.d(TAG, "sonExit, Run[Network Thread stops] returns");
	}

	/**
	 * Sends one request synchronously. The outcome is reported only through fields of message, and
	 * exceptions are turned into response codes rather than thrown.
	 */
	private void processData(NetworkMessage message) {
		ObrivelLogger.d(TAG, "processData starts");
		int response = 0;
		HttpURLConnection httpConn = null;

		DataOutputStream dout = null;
		DataInputStream din = null;
		OutputStream bout = null;
		InputStream in = null;

		try {
			URL urlConnection = new URL(message.url);

			// openConnection does not contact the server yet. That happens at getOutputStream or
			// getResponseCode.
			httpConn = (HttpURLConnection) urlConnection.openConnection();

			ObrivelLogger.d(TAG, "HTTP URL" + urlConnection);

			// Only the read timeout is set; the connect timeout keeps its default.
			httpConn.setReadTimeout(AppConstants.HTTP_CONNECTION_TIMEOUT);

			if (httpConn != null) {
				// Output is enabled for every method except GET. The check ignores case, but
				// setRequestMethod receives the method string unchanged.
				httpConn.setDoOutput(!"GET".equalsIgnoreCase(message.method));
				httpConn.setDoInput(true);
				httpConn.setUseCaches(false);
				ObrivelLogger.d(TAG, "processing http request, "
						+ message.method);

				httpConn.setRequestMethod(message.method);
				httpConn.setRequestProperty("Connection", "Keep-Alive");

				// For example, a 42-byte body sends Content-Length 42.
				if (message.requestBody != null && httpConn.getDoOutput()) {
					httpConn.setRequestProperty("Content-Length", ""
							+ message.requestBody.length);
				}

				// The body is written before getResponseCode, which sends the request.
				if (httpConn.getDoOutput()) {
					bout = httpConn.getOutputStream();

					dout = new DataOutputStream(bout);
					if (message.requestBody != null) {
						dout.write(message.requestBody);
					}
				}

				ObrivelLogger.d(TAG, "opening http input");
				// Status codes below 400 are read from getInputStream, and 400 or higher from
				// getErrorStream, which can return null when there is no body.
				response = httpConn.getResponseCode();
				// Reading the input stream
				in = (response < HttpURLConnection.HTTP_BAD_REQUEST) ? httpConn
						.getInputStream() : httpConn.getErrorStream();

				ObrivelLogger.d(TAG, "opening http Data stream");

				din = new DataInputStream(in);

				ObrivelLogger.d(TAG, "Got http response code " + response);
				// Only 200 counts as success. Other 2xx codes such as 201 or 204 fall to default,
				// become SERVER_ERROR, and are retried by run.
				switch (response) {
				case HttpURLConnection.HTTP_OK:
					message.responseCode = AppConstants.HTTP_NETWORK_OK;
					break;
				case HttpURLConnection.HTTP_BAD_GATEWAY:
					ObrivelLogger
							.d(TAG, "Network error code : HTTP_BAD_GATEWAY");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					message.responseCode = AppConstants.HTTP_NETWORK_INTERNAL_ERROR;
					break;
				case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
					ObrivelLogger.d(TAG,
							"Network error code :HTTP_GATEWAY_TIMEOUT");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
					break;
				case 405:// HttpURLConnection.HTTP_BAD_METHOD
					message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
					break;
				case HttpURLConnection.HTTP_PROXY_AUTH:
					message.responseCode = AppConstants.HTTP_NETWORK_ACCESS_PERMS_ERROR;
					break;
				case HttpURLConnection.HTTP_FORBIDDEN:
					ObrivelLogger.d(TAG,
							"Network error code : HTTP_FORBIDDEN");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				case HttpURLConnection.HTTP_MOVED_TEMP:
					ObrivelLogger.d(TAG,
							"Network error code : HTTP_FORBIDDEN");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				default:
					ObrivelLogger.d(TAG, "HTTP error code: " + response);
					message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
					break;
				}
			} else {
				ObrivelLogger.d(TAG, "HTTP Object NULL");
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}
			// The body is read only after a 200 on a request that is not cancelled. Cancellation
			// is also checked between chunks, so a cancel during the read leaves partial data.
			if (!message.isCancelled) {
				if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
					// Reading the response data from the stream
					int recvdLength = 1;
					// When isReadData is true the whole body is collected into responseBody.
					// Otherwise the caller receives the open stream.
					if (message.isReadData) {
						byte[] buffer = new byte[CONNECTION_READ_BUFFER_SIZE];
						byte[] data = new byte[0];
						while ((!message.isCancelled) && (recvdLength > 0)) {
							recvdLength = din.read(buffer);
							if (recvdLength <= 0) {
								break;
							}
							// Each chunk copies the whole array again. For example, 2500 bytes
							// arriving as chunks of 1024, 1024 and 452 give arrays of 1024, 2048
							// and 2500 bytes.
							byte[] temp = new byte[data.length + recvdLength];
							System.arraycopy(data, 0, temp, 0, data.length);
							System.arraycopy(buffer, 0, temp, data.length,
									recvdLength);
							data = temp;
						}
						message.responseBody = data;
						// Logs the body decoded with the platform default charset.
						ObrivelLogger.d(TAG, new String(data));
					} else {
						// The caller now owns this stream and must close it. The finally block and
						// the closing code below check message.in and leave the stream open.
						message.in = in;
					}
				}
			}
		} catch (SecurityException securityEx) {
			message.responseCode = AppConstants.HTTP_NETWORK_ACCESS_PERMS_ERROR;
		} catch (ConnectException connectionException) {
			// The code is chosen by the message text: refused or timed-out connects map to
			// WRONG_URI, and other connect failures to CONNECTION_ERROR.
			if (connectionException.getMessage().contains("Connection refused")
					|| connectionException.getMessage().contains(
							"The operation timed out")) {
				message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
			} else {
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}
			ObrivelLogger.d(TAG, "http EX:ConnectException"
					+ connectionException.getMessage() + " \n"
					+ connectionException);
		} catch (SocketException socketException) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http SocketException"
					+ socketException.getMessage() + " \n" + socketException);
		} catch (HttpRetryException gatewayTimeOutEx) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http HttpRetryException"
					+ gatewayTimeOutEx.getMessage() + " \n" + gatewayTimeOutEx);
		} catch (MalformedURLException connRefusedEx) {
			message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
			ObrivelLogger.d(TAG, "http MalformedURLException"
					+ connRefusedEx.getMessage() + " \n" + connRefusedEx);
		} catch (UnknownHostException e) {
			String errStream = "errStream -";
			// The error body is read only to be added to the log line; it does not change the
			// code.
			InputStream errorInput = httpConn.getErrorStream();
			e.getMessage();
			try {
				if (errorInput != null && errorInput.available() > 0) {
					int totalBytesAvaliable = errorInput.available();
					byte[] errorBuffer = new byte[totalBytesAvaliable + 1];
					errorInput.read(errorBuffer, 0, totalBytesAvaliable);
					if (errorBuffer.length > 0) {
						errStream += new String(errorBuffer);
					}
				}
			} catch (Exception ex) {
			}
			// An unknown host is reported as SERVER_ERROR, so run retries it like any other
			// failure.
			message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;

			ObrivelLogger.d(TAG, "http UnknownHostException"
					+ e.getMessage() + errStream + " \n" + e);
		} catch (ProtocolException e) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http ProtocolException" + e.getMessage()
					+ " \n" + e);
		} catch (SocketTimeoutException e) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http SocketTimeoutException"
					+ e.getMessage() + " \n" + e);
		} catch (UnknownServiceException e) {
			message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
			ObrivelLogger.d(TAG, "http UnknownServiceException"
					+ e.getMessage() + " \n" + e);
		} catch (IOException e) {
			// The more specific IOException subclasses are caught above, so this handler gets the
			// rest. Their message text then chooses between CONNECTION_ERROR, WRONG_URI and
			// SERVER_ERROR.
			String errStream = "errStream -";
			InputStream errorInput = httpConn.getErrorStream();
			String errorMessage = e.getMessage();
			try {
				if (errorInput != null && errorInput.available() > 0) {
					int totalBytesAvaliable = errorInput.available();
					byte[] errorBuffer = new byte[totalBytesAvaliable + 1];
					errorInput.read(errorBuffer, 0, totalBytesAvaliable);
					if (errorBuffer.length > 0) {
						errStream += new String(errorBuffer);
					}
				}
			} catch (Exception ex) {
			}
			if (errorMessage != null
					&& "received authentication challenge is null"
							.equalsIgnoreCase(errorMessage)) {
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			} else if (errorMessage != null
					&& errorMessage.contains("Network is unreachable")) {
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			} else if (errorMessage != null
					&& (errorMessage.contains("Connection refused") || errorMessage
							.contains("The operation timed out"))) {
				message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
			} else {
				message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
			}
			ObrivelLogger.d(TAG, "HTTP IO exception, " + e.getMessage()
					+ errStream + " \n" + e);
		} catch (Exception e) {
			// Any other exception, such as an invalid method name or a URL whose connection is not
			// HTTP, maps to CONNECTION_ERROR.
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "HTTP Exception" + e.getMessage());
		} finally {
			try {
				// Output streams are always closed. The connection is disconnected only when no
				// stream was handed to the caller.
				if (dout != null) {
					dout.close();
				}
				if (bout != null) {
					bout.close();
				}
				if (httpConn != null && message.in == null) {
					httpConn.disconnect();
				}
			} catch (Exception e) {
				ObrivelLogger.d(TAG,
						"processData exception" + e.getMessage());
			}
		}

		// The input side is closed only when it was not handed to the caller through message.in.
		try {
			// A stream handed over through message.in stays open for the caller.
			if (message.in == null) {
				if (din != null) {
					din.close();
				}
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "processData exceptionLast" + e.getMessage());
		}

		ObrivelLogger.d(TAG, "processData returns");
	}
}
