package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One HTTP request whose outcome goes to callback; the response body goes to responseHandler only
 * after success.
 */
public final class HttpSender extends RetryableTask {
    
    private String url = null;
    private byte[] requestBody = null;
    private byte[] responseBody = null;
    public HttpConnection connection = null;
    private ErrorCode state = ErrorCode.genericError;
    private IncomingMessageProcessor responseHandler = null;
    private SendListener callback = null;
    
    public HttpSender(String url,  
                      byte[] data, 
                      IncomingMessageProcessor responseHandler,
                      SendListener callback, 
                      TaskHandler succHandler, 
                      TaskHandler errHandler) {
        
        super(succHandler, errHandler);
        
        this.responseHandler = responseHandler;
        this.callback = callback;
        
        this.url = url;
        this.requestBody = data;
        responseBody = null;
        // The request starts from the constructor, so every field must already be set here.
        start();
    }
    
    /**
     * task run body
     */
    public final int runStep() {
        // Always returns 0, and callback gets the state in finally on both success and failure.
        DataOutputStream outputStream = null;
        
        try {
            connection = (HttpConnection) Connector.open(url,
                Connector.READ_WRITE);
        
            connection.setRequestProperty("Content-Language", "en-US"); //$NON-NLS-1$ //$NON-NLS-2$
            connection.setRequestProperty("Content-Type", "application/binary"); //$NON-NLS-1$ //$NON-NLS-2$
            connection.setRequestProperty("Accept", "application/binary"); //$NON-NLS-1$ //$NON-NLS-2$
            // Asks the server to close after one exchange, since each sender opens its own
            // connection.
            connection.setRequestProperty("Connection", "close"); //$NON-NLS-1$ //$NON-NLS-2$
            connection.setRequestProperty("Accept-Language", "en"); //$NON-NLS-1$ //$NON-NLS-2$

            // POST message
            if (requestBody != null) {
                connection.setRequestMethod(HttpConnection.POST);

                outputStream = connection.openDataOutputStream();
                outputStream.write(requestBody);
                outputStream.flush();
            } else {
                connection.setRequestMethod(HttpConnection.GET);

                state = ErrorCode.noError;
            }

            // verify HTTP success status code
            int responseCode = connection.getResponseCode();
            // Any status other than 200, redirects included, becomes a network failure.
            if (responseCode != HttpConnection.HTTP_OK) {
                throw new IOException(new StringBuffer().append("HTTPSender.runRequest: HTTP response code: ") //$NON-NLS-1$
                    .append(responseCode).toString());
            }
            state = ErrorCode.noError;
            
            // load any data returned by the server
            readResponse();
        } catch (IOException ex) {
            // Closed here and again in finally; setting it to null keeps the second close from
            // acting on it.
            ResourceCloser.close(connection);
            connection = null;

            ControlMsgManagerLog.logException("HTTPSender.runRequest: IOException "
              + "posting HTTP message!", ex);

            state = ErrorCode.networkFailure;
        } finally {
            ResourceCloser.close(outputStream);
            ResourceCloser.close(connection);
            
            connection = null;

            callback.onSendComplete(state);
        }
        
        return 0;
    }
    

    /**
     * Reads the HTTP response bytes into our internal buffer.
     */
    private void readResponse() {
        DataInputStream inputStream = null;
        
        try {
            inputStream = connection.openDataInputStream();
            
            // When the length is unknown (-1), as with a chunked reply, the body is read to its
            // end; when it is zero or the body is empty, responseBody stays null.
            int length = (int)connection.getLength();
            if (length > 0) {
                // we have some data
                responseBody = new byte[length];
                inputStream.readFully(responseBody);
            } else if (length < 0) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                if (body.size() > 0) {
                    responseBody = body.toByteArray();
                }
            }
        } catch (IOException ex) {
            // A failed read leaves state as noError with no body, so onComplete passes nothing on.
            responseBody = null;
        
            ControlMsgManagerLog.logException("HTTPSender.runResponse: IOException "
              + "processing HTTP POST response message!", ex);
        } finally {
            ResourceCloser.close(inputStream);
        }
    }
    


    /**
     * Passes the buffered response data to the response handler if the
     * request succeeded.
     */
    public final void onComplete() {
        // Only a completed request with status 200 reaches the response handler.
        if (state != ErrorCode.noError) {
            ControlMsgManagerLog.info("HTTPSender.runResponse: POST failed, no "
                + "response to handle.");
            return;
        }

    
        if (responseBody != null 
         && responseHandler != null) {
            
            responseHandler.processIncomingMessage(responseBody, true);
        }
    }
    

}
