/*
 * Maps a fixed set of uid strings to drawable resource ids, and returns -1 for a null uid or any
 * uid not listed.
 */
package com.sytenex.radio.Utils;

import com.sytenex.radio.R;

public class AgeRangeUtils
{
    //region PUBLIC METHODS

    public static int getImageRageByUid(String uid)
    {
        // A null uid is switched as an empty string, which matches no case and falls to default,
        // because a switch on a null String throws.
        switch (uid != null ? uid : "")
        {
            case "IF_REDAD0":
                return R.drawable.icono_edades_tp_7;
            case "IF_REDAD2":
                return R.drawable.icono_edades_7;
            case "IF_REDAD5":
                return R.drawable.icono_edades_13;
            case "IF_REDAD6":
                return R.drawable.icono_edades_18;
            default:
                return -1;
        }
    }

    //endregion
}
