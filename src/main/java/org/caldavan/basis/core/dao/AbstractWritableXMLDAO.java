package org.caldavan.basis.core.dao;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/**
 * Base class for XML backed DAOs that can write their state
 * back to their XML file.
 * 
 */
public abstract class AbstractWritableXMLDAO extends AbstractXMLDAO implements IWritableDAO
{
    /**
     * Fills the XMl document from the DAO configuration.
     * This is an internal method that should not be called manually from the outside
     */
    protected abstract Document _fillXMLDocument( Document aDoc );


    /**
     * Constructor
     */
    public AbstractWritableXMLDAO(String sFilename )
    {
        // Obtains cat right away, named after the runtime subclass.
        super(sFilename);
    }


    /**
     * Constructor
     * Use this ctor instead in order to init the LogDAO instance in derived classes
     * (that has to be done BEFORE invoking super() which would not work if we used this
     * init code inside the ctors body)!
     */
    public AbstractWritableXMLDAO( String sFilename, boolean bInitCatInCtor )
    {
        // With bInitCatInCtor false, cat stays null and saveData's logging then depends on the
        // subclass having assigned it.
        super(sFilename, bInitCatInCtor );
    }


    /**
     * @see IWritableDAO#saveData()
     */
    public boolean saveData()
    {
        // Any exception, whether from filling the document or writing it, is logged and turns into
        // a false result.
        try
        {
            // rename old file as backup
            File fOld = new File( m_sFilename );
            // Keeps exactly one backup: the previous one is deleted first so the rename can take
            // its name.
            File fBackup = new File( m_sFilename + ".backup" );

            fBackup.delete();
            // A failed rename, for example when no file exists yet, is only logged at debug level
            // and the save still goes ahead.
            if( !fOld.renameTo(fBackup) )
                cat.debug( "Failed to rename old file before overwriting" );

            Document aDoc = new Document();
            // The subclass may return a different Document than the one passed in; only the
            // returned one is written.
            aDoc = _fillXMLDocument( aDoc );

            // Opening the stream truncates the target, which is why the old file was moved aside
            // first.
            try (FileOutputStream writer = new FileOutputStream( m_sFilename ))
            {
                XMLOutputter outputter = new XMLOutputter();
                outputter.output( aDoc, writer );
                writer.flush();
            }
            return true;
        }
        catch (Exception e)
        {
            cat.error( "saveData FAILED", e );
            return false;
        }
    }
}
