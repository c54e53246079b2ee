/*
 * Holds display data for one report category: an icon string, a string resource id for its name,
 * and its step counts.
 */
package com.hubspot.grader.report;

public class Category {
    public String icon;
    public int nameResourceId;
    public int numSteps;
    public int stepsCompleted;

    public Category(String icon, int nameResourceId, int numSteps, int stepsCompleted) {
        this.icon = icon;
        this.nameResourceId = nameResourceId;
        this.numSteps = numSteps;
        this.stepsCompleted = stepsCompleted;
    }


}
