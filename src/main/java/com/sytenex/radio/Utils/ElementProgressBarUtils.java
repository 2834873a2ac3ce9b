package com.sytenex.radio.Utils;

/**
 * This is a mutable holder for two progress values. Both fields start as null, not 0.
 */
public class ElementProgressBarUtils
{
    //region GLOBAL VARIABLES

    public Integer progressBarProgress;
    public Integer totalBarProgress;

    //endregion

    //region CONSTRUCTORS

    public ElementProgressBarUtils()
    {

    }

    //endregion
}
