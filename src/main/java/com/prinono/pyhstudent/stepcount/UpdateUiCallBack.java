package com.prinono.pyhstudent.stepcount;

/**
 * Called by StepService after it has stored a new step count.
 */
public interface UpdateUiCallBack {
    void updateUi();
}
