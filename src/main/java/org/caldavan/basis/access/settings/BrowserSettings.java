/*
 * Keeps browser properties as string values in a SerializableHashMap, under keys such as the KEY_
 * constants; persistSettings reports true.
 */
package org.caldavan.basis.access.settings;

/**
 * saves some important user relevant properties of the browser
 * 
 */
public class BrowserSettings implements IUserSettings
{
    SerializableHashMap Settings = new SerializableHashMap();

    public static final String  KEY_SCREENWIDTH  = "width";
    public static final String  KEY_SCREENHEIGHT = "height";
    public static final String  KEY_OS           = "os";
    public static final String  KEY_AGENT        = "agent";
    public static final String  KEY_DEPTH        = "depth";

    public void setValue(String sKey, String sValue)
    {
        Settings.put(sKey, sValue);
    }

    /**
     * Returns null for a key never set or after cleanSettings.
     */
    public Object getValue(String sKey)
    {
        return Settings.get(sKey);
    }

    /**
     * Replaces the map rather than clearing it, so every earlier key is gone.
     */
    public void cleanSettings()
    {
        Settings = new SerializableHashMap();
    }

    public boolean persistSettings()
    {
        return true;
    }
}
