// Stand-in for Cicerone's command buffer (ru.terrakok.cicerone), which no registry serves: passes a
// Router's commands to the attached navigator, and keeps them while none is attached.
package ru.terrakok.cicerone;

import java.util.ArrayDeque;
import java.util.Queue;

import ru.terrakok.cicerone.commands.Command;

class CommandBuffer implements NavigatorHolder {
    private Navigator navigator;
    private final Queue<Command> pending = new ArrayDeque<>();

    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        while (this.navigator != null && !pending.isEmpty()) {
            this.navigator.applyCommand(pending.poll());
        }
    }

    @Override
    public void removeNavigator() {
        navigator = null;
    }

    void executeCommands(Command... commands) {
        for (Command command : commands) {
            if (navigator != null) {
                navigator.applyCommand(command);
            } else {
                pending.add(command);
            }
        }
    }
}
