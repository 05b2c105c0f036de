package org.caldavan.basis.access.settings;

import java.io.Serializable;

/**
 * this interface provides a persistance layer for application state variables
 * for user configurations.<br>
 */
public interface IUserSettings extends Serializable
{
    /**
     * reset all values of this instance to their defaults
     */
    void cleanSettings();

    /**
     * return if the CaldaVan.org application should save this instance persistent over sessions
     * @return return if the CaldaVan.org application should save this instance persistent over sessions
     */
    boolean persistSettings();
}
