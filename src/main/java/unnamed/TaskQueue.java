/*
 * Runs queued tasks one at a time, in arrival order, on a single worker thread started by the
 * constructor. enqueue and handle append a task and wake the worker. run loops over dequeue and
 * logs failures from tasks, so a failing task does not stop the loop.
 */
package unnamed;

import java.util.Date;

public final class TaskQueue implements TaskHandler, Runnable {
   private Thread thread = null;
   private ObjectList queue = new ObjectList();
   private boolean stopped = false;

   public TaskQueue() {
      // Field initializers run before this body, so the queue exists when the thread starts.
      this.thread = new Thread(this);
      this.thread.start();
   }

   public final synchronized void enqueue(Task task) {
      this.queue.addLast(task);
      this.notify();
   }

   public final void handle(Task task) {
      this.enqueue(task);
   }

   public final synchronized boolean isCurrentThread() {
      if(this.thread == Thread.currentThread()) {
         return true;
      } else {
         return false;
      }
   }

   private synchronized Task dequeue() throws InterruptedException {
      if(this.stopped) {
         throw new InterruptedException("TaskQueue interrupted by prior call to stop().");
      } else {
         if(this.queue.isEmpty()) {
            // Waits on this object's monitor until enqueue calls notify.
            this.wait();
         }

         return (Task)this.queue.removeFirst();
      }
   }

   public final void run() {
      try {
         while(true) {
            Task task = null;

            try {
               task = this.dequeue();
               task.runTask();
            } catch (InterruptedException e) {
               // Rethrown to the outer catch, which logs it and ends the worker.
               throw e;
            } catch (AssertionFailure e) {
               // An assertion failure requests a shutdown through the dispatcher, and then the
               // loop continues.
               Dispatcher.getInstance().requestUnknownShutdown();
            } catch (Throwable e) {
               StringBuffer message = (new StringBuffer()).append("TaskQueue.run: unhandled throwable from task ").append(task).append(" caught at ");
               Date now = new Date(System.currentTimeMillis());
               TaskLog.error(message.append(now).toString(), e);
            }
         }
      } catch (InterruptedException e) {
         StringBuffer message = (new StringBuffer()).append("TaskQueue.run: unhandled InterruptedException caught at ");
         Date now = new Date(System.currentTimeMillis());
         TaskLog.error(message.append(now).toString(), e);
      }
   }
}
