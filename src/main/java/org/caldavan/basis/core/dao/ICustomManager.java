package org.caldavan.basis.core.dao;

import org.caldavan.basis.config.ConfigManager;

/**
 * The interface used for custom managers from the application layer.
 */
public interface ICustomManager
{
    /**
     * Initializes the custom manager.
     * @param aCfgMgr The application's configuration manager
     */
    public boolean initialize( ConfigManager aCfgMgr );
}
