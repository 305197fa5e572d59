/*
 * Holds a single int step count, set through setSteps.
 */
package com.prinono.pyhstudent.stepcount;

/**
 * 每天步数封装实体类
 */
public class StepCount {
    private int steps;

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
