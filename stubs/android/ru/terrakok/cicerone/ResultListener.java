// Stand-in for Cicerone's ResultListener (ru.terrakok.cicerone), which no registry serves: receives
// the data a screen hands back with Router.exitWithResult.
package ru.terrakok.cicerone;

public interface ResultListener {
    void onResult(Object resultData);
}
