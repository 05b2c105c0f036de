package org.caldavan.basis.core.dao;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * XML file backed DAO; a subclass parses its state in _readXML, usually by calling _readXMLFile
 * from its own constructor.
 */
public abstract class AbstractXMLDAO extends AbstractDAO
{
    /**
     * This method is intended to initialize a derived class
     * from the XML document. This is an internal method that
     * should not be called manually from outside this class
     */
    protected abstract void _readXML( Document aDoc );


    /**
     * Becomes true only after _readXMLFile has parsed the file without a JDOMException.
     */
    private boolean m_bIsValid = false;

    // Filename for reading from / writing to the XML document
    protected final String m_sFilename;

    /**
     * Constructor
     * @param sFilename The filename to read configuration from or write configuration to
     */
    public AbstractXMLDAO( String sFilename )
    {
        // Uses getClass(), so the logger is named after the concrete subclass rather than this
        // class.
        m_sFilename = sFilename;
        // From the JavaDoc: Instantiating a Category with getInstance() ensures that the category gets linked into the Category hierarchy
        cat = LogDAO.getInstance( getClass().getName() );
    }


    /**
     * Use this ctor instead in order to init the LogDAO instance in derived classes
     * (that has to be done BEFORE invoking super() which would not work if we used this
     * init code inside the ctors body)!
     */
    public AbstractXMLDAO( String sFilename, boolean bInitCatInCtor )
    {
        m_sFilename = sFilename;
        // When false, cat remains null; _readXMLFile falls back to stderr in that case.
        if(bInitCatInCtor)
        {
            // From the JavaDoc: Instantiating a Category with getInstance() ensures that the category gets linked into the Category hierarchy
            cat = LogDAO.getInstance( this.getClass().getName() );
        }
    }


    /**
     * @see AbstractDAO#isInitialized()
     */
    public boolean isInitialized()
    {
        return m_bIsValid;
    }




    /**
     * This method may be used in derived classes to init them from the
     * XML data file.
     * This method should typically be called by the derived class' ctor
     */
    protected boolean _readXMLFile()
    {
        try	// for XML parser
        {
            // Reset first so that a failed parse leaves the DAO reported as not initialized, even
            // after an earlier successful read.
            m_bIsValid = false;

            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities
            builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            // Together with the line above, this keeps the parser from loading external entities
            // referenced by the file.
            builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            try
            {
                // An IOException is only printed here, and the DAO is still marked valid below.
                _readXML( builder.build(new File(m_sFilename)) );
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            m_bIsValid = true;
            return true;
        }
        catch (JDOMException e)
        {
            // cat can be null when the two-argument constructor was called with false.
            if( cat != null ) cat.fatal( "Creation failed", e );
            else
            {
                System.err.println( "Reading XML file failed " + e.toString() );
                e.printStackTrace( );
            }
            return false;
        }
    }

}
