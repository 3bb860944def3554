// Stand-in for Cicerone's Command (ru.terrakok.cicerone.commands), which no registry serves:
// the marker type of every navigation command a Router sends to a Navigator.
package ru.terrakok.cicerone.commands;

public interface Command {
}
