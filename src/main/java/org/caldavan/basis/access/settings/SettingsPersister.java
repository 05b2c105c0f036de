/*
 * Saves and loads a user's settings as a Java-serialized file named after the user ID, in a
 * settings directory under the configured path. Both save and load reject a user whose ID is null.
 * Each opens a file stream, wraps it in an object stream and hands that to the UserBean's writeTo
 * or readFrom. I/O failures are logged, not thrown.
 */
package org.caldavan.basis.access.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.caldavan.basis.access.file.FSConst;
import org.caldavan.basis.communication.GlobalSecurityManager;
import org.caldavan.basis.communication.UserBean;
import org.caldavan.basis.core.dao.LogDAO;

/**
 * simple storage of user prefs
 *
 */
public class SettingsPersister
{
    private static final LogDAO cat = LogDAO.getInstance(SettingsPersister.class.getName());

    /**
     * The path is built by plain concatenation: config path, then "settings", a separator and the
     * user ID. mkdir creates only the last directory, and its result is ignored.
     */
    private static String _getFileName(UserBean ub)
    {
        String  sPath = GlobalSecurityManager.getInstance().getConfigPath() + "settings" + FSConst.FILE_SEP;
        (new File(sPath)).mkdir();
        return sPath + ub.getUserID();
    }

    public static void save(UserBean ub)
    {
        if ( ub.getUserID() == null )
            throw new IllegalArgumentException("Passed user is not logged in");

        try (FileOutputStream fos = new FileOutputStream(_getFileName(ub)))
        {
            ObjectOutputStream  oos = new ObjectOutputStream( fos );
            ub.writeTo(oos);
            // Closing the object stream flushes its buffered data before try-with-resources closes
            // the file stream.
            oos.close();
        }
        catch(FileNotFoundException eFNF)
        {
            cat.error("Failed to save user prefs", eFNF);
        }
        catch(IOException eIO)
        {
            cat.error("Failed to serialize user prefs", eIO);
        }
    }

    /**
     * When no file exists yet, only an error is logged and readFrom is never called, so this
     * method leaves the UserBean's values unchanged.
     */
    public static void load(UserBean ub)
    {
        if ( ub.getUserID() == null )
            throw new IllegalArgumentException("Passed user is not logged in");

        try (FileInputStream fis = new FileInputStream(_getFileName(ub)))
        {
            ObjectInputStream   ois = new ObjectInputStream( fis );
            ub.readFrom(ois);
            ois.close();
        }
        catch(FileNotFoundException eFNF)
        {
            cat.error("Failed to open user prefs");
        }
        catch(IOException eIO)
        {
            cat.error("Failed to deserialize user prefs", eIO);
        }
        catch(ClassNotFoundException eCF)
        {
            cat.error("Failed to deserialize user prefs", eCF);
        }
    }
}
