/*
 * A queued task that passes one parsed server response to the Dispatcher's onServerResponse when
 * run.
 */
package unnamed;

public final class ResponseDispatchAction implements Task
{
    private ResponseControlMsg response = null;
    
    public ResponseDispatchAction(final ResponseControlMsg response)
    {
        this.response = response;
    }

    public void runTask()
    {
        Dispatcher.getInstance().onServerResponse(this.response);
    }
}
