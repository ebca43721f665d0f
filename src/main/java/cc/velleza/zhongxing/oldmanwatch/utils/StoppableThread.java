/*
 * Runs a repeatable task on a named thread that also owns a Looper, and lets other code stop it by
 * name. run() calls taskBody in a loop until the thread is interrupted, or after one pass when
 * runOnlyOnce is set. It then enters Looper.loop, which blocks until terminate quits the looper.
 * terminate runs the cleanup callback, quits the looper and interrupts. A static map keyed by name
 * locates threads, and a new thread with the same name replaces the earlier entry.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class StoppableThread extends Thread {
	public interface Cleannable {
		void clean();
	}

	private LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
	private boolean running = false;
	private boolean runOnlyOnce = false;//只运行一次：taskBody()执行一遍就自然终止
	private Cleannable cleannable;
	private volatile Looper looper;
	private static final Map<String,StoppableThread> store  = new HashMap<>();
	public StoppableThread(String name) {
		super(name);
		store.put(name,this);
	}

	public void setRunOnlyOnce(boolean runOnlyOnce) {
		this.runOnlyOnce = runOnlyOnce;
	}

	public void setCleannable(Cleannable cleannable) {
		logger.d("setCleannable","StoppableThread=" + this.hashCode()+",cleannable=" +cleannable);
		// Only the first callback is kept; later calls are ignored until cleanUp clears it.
		if (this.cleannable==null) {
			this.cleannable = cleannable;
		}
	}

	public static void clearThreadByName(String name){
		store.remove(name);
	}

	public static void stopThreadByName(String name){
		StoppableThread thread = store.get(name);
		if(thread != null && thread.isAlive()){
			thread.terminate();
		}
	}

	@Override
	public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        if(Looper.myLooper() == null)
            Looper.prepare();
		looper = Looper.myLooper();
		running = true;
		try {
			loop: while (!Thread.currentThread().isInterrupted()) {
				taskBody();
				if (runOnlyOnce) {
					logger.d("run()","线程自然终止");
					break loop;
				}
			}
		} catch (InterruptedException e) {
			logger.e("run()", e);
		}
		finally{
			// running turns false only in terminate, so a normal exit skips cleanup here. After
			// terminate, this repeats only the name removal, since the callback was already
			// cleared.
			if (!running) {
				cleanUp();
			}
            Looper.loop();
		}
	}

	protected void cleanUp() {
		logger.d("cleanUp()", "StoppableThread=" + this.hashCode()+",cleannable=" +cleannable);
		clearThreadByName(this.getName());
		if (this.cleannable!=null) {
			this.cleannable.clean();
			this.cleannable = null;
			System.out.println("do clean here");
		}
	}

	/**
	 * 循环运行
	 */
	protected void taskBody() throws InterruptedException {

	}

	public void terminate() {
		if (!this.isInterrupted()) {
			cleanUp();
		}
		running = false;
		if (looper != null) {
			looper.quit();
		}
		this.interrupt();
		logger.d("terminate()","线程状态:" + this.getState().toString());
	}
}
