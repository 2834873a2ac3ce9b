package com.sytenex.radio.Utils;

public class AppVersionUtils
{
    //region PUBLIC METHODS

    /***
     * Este metodo compara la version a la que pertenece la app vs la version nueva que nos devuelve
     * el api, para saber si tenemos que forzar una actualización
     * @param appVersion: version estructurada de la app, tipo: 1.X.X
     * @param resourceVersion: version estructurada del recurso
     * @return
     */
    public static boolean checkForUpdate(String appVersion, String resourceVersion)
    {
        // A null or empty version on either side never triggers an update.
        if(appVersion != null && resourceVersion != null && !appVersion.isEmpty() && !resourceVersion.isEmpty())
        {
            String[] currVersion = appVersion.split("\\.");
            String[] versionChecker = resourceVersion.split("\\.");
            boolean containsNewVersion = false;
            // Missing or non-numeric parts count as 0. So "1.2" equals "1.2.0", "1.2" against
            // "1.2.1" reports an update, and "1.2-b" reads its last part as 0.
            int size = Math.max(currVersion.length, versionChecker.length);

            // Parts are compared as numbers from left to right, and the first difference decides.
            // For example, "1.10" against "1.9" stops at 10 > 9 and returns false.
            for(int i = 0; i < size; i++)
            {
                int currAppVersionInt = 0;
                try
                {
                    currAppVersionInt = Integer.parseInt(currVersion[i]);
                } catch (ArrayIndexOutOfBoundsException e){} catch (NumberFormatException e){}

                int newAppVersionInt = 0;
                try
                {
                    newAppVersionInt = Integer.parseInt(versionChecker[i]);
                } catch (ArrayIndexOutOfBoundsException e){} catch (NumberFormatException e){}

                //La primera parte distinta decide la comparacion:
                if(currAppVersionInt < newAppVersionInt)
                {
                    containsNewVersion = true;
                    break;
                }
                else if(currAppVersionInt > newAppVersionInt)
                {
                    break;
                }
            }

            return containsNewVersion;
        }

        return false;
    }

    //endregion
}
