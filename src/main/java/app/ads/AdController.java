/*
 * Contract for an ad controller extending u5.Controller: resume and dispose, a load Task, fragment
 * attachment, and readiness and enabled checks.
 */
package app.ads;

import androidx.fragment.app.Fragment;

import rs.lib.mp.task.Task;
import u5.Controller;

public interface AdController extends Controller {
    void resume();

    Task getLoadTask();

    void attachToFragment(Fragment fragment);

    boolean isReady();

    void dispose();

    boolean isEnabled();
}
