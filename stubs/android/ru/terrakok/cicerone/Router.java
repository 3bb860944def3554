// Stand-in for Cicerone's Router (ru.terrakok.cicerone), which no registry serves: the members this
// app calls. Each call becomes commands for the navigator attached to the NavigatorHolder.
package ru.terrakok.cicerone;

import java.util.HashMap;
import java.util.Map;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class Router {
    private final CommandBuffer commandBuffer = new CommandBuffer();
    private final Map<Integer, ResultListener> resultListeners = new HashMap<>();

    public Router() {
    }

    NavigatorHolder getNavigatorHolder() {
        return commandBuffer;
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }

    /** Opens the screen with this key on top of the current one. */
    public void navigateTo(String screenKey) {
        navigateTo(screenKey, null);
    }

    /** Opens the screen with this key on top of the current one, handing it data. */
    public void navigateTo(String screenKey, Object data) {
        executeCommands(new Forward(screenKey, data));
    }

    /** Clears the chain back to the root and puts this screen in the root's place. */
    public void newRootScreen(String screenKey) {
        executeCommands(new BackTo(null), new Replace(screenKey, null));
    }

    /** Puts this screen in the current one's place. */
    public void replaceScreen(String screenKey, Object data) {
        executeCommands(new Replace(screenKey, data));
    }

    /** Closes the current screen. */
    public void exit() {
        executeCommands(new Back());
    }

    /** Closes the current screen and hands the result to the listener set for this request code. */
    public void exitWithResult(int resultCode, Object result) {
        exit();
        ResultListener listener = resultListeners.get(resultCode);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setResultListener(Integer resultCode, ResultListener listener) {
        resultListeners.put(resultCode, listener);
    }

    public void removeResultListener(Integer resultCode) {
        resultListeners.remove(resultCode);
    }
}
