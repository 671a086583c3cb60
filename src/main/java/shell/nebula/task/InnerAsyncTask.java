package shell.nebula.task;

import android.os.AsyncTask;

/**
 * Base of the shell's background tasks.
 */
public abstract class InnerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
