package unnamed;

/**
 * The interface callback for receiving asynchronous responses from concrete Msg
 * objects.
 * 
 */
public interface ResponseHandler {

	/**
	 * Handle a response from the server.
	 * 
	 * @param response
	 *            the response
	 */
	void handleResponse(ResponseControlMsg response);
}
