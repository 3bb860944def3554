// Stand-in for Cicerone's SystemMessage command (ru.terrakok.cicerone.commands), which no registry
// serves: asks the navigator to show a message to the user.
package ru.terrakok.cicerone.commands;

public class SystemMessage implements Command {
    private final String message;

    public SystemMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
