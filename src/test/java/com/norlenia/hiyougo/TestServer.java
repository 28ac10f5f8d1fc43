package com.norlenia.hiyougo;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** The backend replacement for tests: one server a class loader, on a free port, that the app's Constants point at. */
public class TestServer {

	private static ShopServer server;

	public static synchronized ShopServer start() {
		if (server == null) {
			server = ShopServer.start(0);
			up();
		}
		return server;
	}

	public static void reset() {
		start().reset();
		up();
	}

	/** Ends down(): the app's requests reach the server again, its state kept. */
	public static void up() {
		System.setProperty("hiyougo.server", server.url());
	}

	/** Until the next reset() or up(), the app's requests fail as with no network (a closed port on this machine). */
	public static void down() {
		System.setProperty("hiyougo.server", "http://127.0.0.1:9/");
	}

	/** Idles the main looper until done holds (replies come on background threads), or fails after 10 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Idles until the AsyncTasks started so far (execute() runs them one at a time) have run and their results came in. */
	public static void afterEarlierTasks() {
		boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute();
		waitFor(() -> done[0]);
	}
}
