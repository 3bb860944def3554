// Stand-in for Cicerone's NavigatorHolder (ru.terrakok.cicerone), which no registry serves: a screen
// attaches its navigator while it is active and removes it when it pauses.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
