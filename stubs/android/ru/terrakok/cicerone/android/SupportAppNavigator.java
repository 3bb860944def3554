// Stand-in for Cicerone's SupportAppNavigator (ru.terrakok.cicerone.android), which no registry
// serves: applies commands by opening activities (createActivityIntent) or by swapping fragments in
// one container (createFragment). Keys that give neither are left to the subclass.
package ru.terrakok.cicerone.android;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;
import ru.terrakok.cicerone.commands.SystemMessage;

/**
 * Applies Router commands: Forward and Replace open the key's activity if createActivityIntent
 * gives an intent, else put createFragment's fragment in the container; Back pops the back stack
 * or calls exit when it is empty; BackTo pops to a named entry or the root; SystemMessage shows a
 * toast.
 */
public abstract class SupportAppNavigator implements Navigator {
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** The intent that opens the screen with this key as an activity, or null if it is a fragment. */
    protected abstract Intent createActivityIntent(String screenKey, Object data);

    /** The fragment for the screen with this key, or null if there is none. */
    protected abstract Fragment createFragment(String screenKey, Object data);

    @Override
    public void applyCommand(Command command) {
        if (command instanceof Forward) {
            Forward forward = (Forward) command;
            Intent intent = createActivityIntent(forward.getScreenKey(), forward.getTransitionData());
            if (intent != null) {
                startActivity(intent);
                return;
            }
            Fragment fragment = createFragment(forward.getScreenKey(), forward.getTransitionData());
            // A key that gives neither an intent nor a fragment is silently dropped here, unlike
            // Cicerone, whose navigator throws for an unknown screen.
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment)
                        .addToBackStack(forward.getScreenKey())
                        .commit();
            }
        } else if (command instanceof Replace) {
            Replace replace = (Replace) command;
            Intent intent = createActivityIntent(replace.getScreenKey(), replace.getTransitionData());
            if (intent != null) {
                startActivity(intent);
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            Fragment fragment = createFragment(replace.getScreenKey(), replace.getTransitionData());
            if (fragment == null) {
                return;
            }
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment)
                        .addToBackStack(replace.getScreenKey())
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment)
                        .commit();
            }
        } else if (command instanceof Back) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            } else {
                exit();
            }
        } else if (command instanceof BackTo) {
            backTo(((BackTo) command).getScreenKey());
        } else if (command instanceof SystemMessage) {
            if (activity != null) {
                Toast.makeText(activity, ((SystemMessage) command).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Called on Back when the container has no screen left to go back to: closes the activity. */
    protected void exit() {
        if (activity != null) {
            activity.finish();
        }
    }

    private void backTo(String screenKey) {
        if (screenKey != null) {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                if (screenKey.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                    fragmentManager.popBackStackImmediate(screenKey, 0);
                    return;
                }
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void startActivity(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
