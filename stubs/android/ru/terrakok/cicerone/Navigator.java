// Stand-in for Cicerone's Navigator (ru.terrakok.cicerone), which no registry serves: the app's
// screens implement it (as `Navigator { command -> ... }`) to apply one command at a time.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommand(Command command);
}
