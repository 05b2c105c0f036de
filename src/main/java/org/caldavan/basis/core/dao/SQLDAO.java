package org.caldavan.basis.core.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.caldavan.basis.config.ConfigManager;

/**
 * Base for DAOs working on one JDBC connection and one shared statement; all public methods
 * synchronize on this instance.
 */
public abstract class SQLDAO
{
	protected final LogDAO cat = LogDAO.getInstance( this.getClass().getName() );

	protected Connection m_con = null;
	protected Statement m_stmt = null;

	/**
	 * Connects to the database
	 */
	protected synchronized boolean _dbConnect( ConfigManager aCfgMgr, String sPrefix )
	{
		// Settings are read from the category "database.<prefix>", using the keys url, driver,
		// user and pw.
		String sCategory = "database." + sPrefix;
		String sURL = aCfgMgr.getValueForKey( sCategory, "url" );
		String sDBDriver = aCfgMgr.getValueForKey( sCategory, "driver" );
		String sUsername = aCfgMgr.getValueForKey( sCategory, "user" );
		String sPassword = aCfgMgr.getValueForKey( sCategory, "pw" );

		try
		{
			// Loads the driver class so that DriverManager can find it by URL.
			Class.forName( sDBDriver );
			m_con = DriverManager.getConnection( sURL, sUsername, sPassword );

			_checkSQLWarning( "_dbConnect [1]", m_con.getWarnings() );

			// Use a forward-only, read-only statement per default
			m_stmt = m_con.createStatement( ResultSet.TYPE_FORWARD_ONLY,
											ResultSet.CONCUR_READ_ONLY );

			_checkSQLWarning( "_dbConnect [2]", m_stmt.getWarnings() );
			return true;
		}
		catch (Exception e)
		{
			// On failure, the message goes both to stdout and to the logger, and false is
			// returned.
			System.out.println( "DB Connect: Could NOT connect to: " + sURL + " " + e );
			cat.error("DB Connect: Could NOT connect to: " + sURL, e);	
			return false;
		}
	}


	/**
	 * Checks for SQL-Warnings (and logs them if applicable).
	 */
	protected synchronized boolean _checkSQLWarning( String sLocation, SQLWarning sqw )
	{
		// Returns false only when there is no warning at all; otherwise the whole chain is walked
		// and true is returned.
		if( sqw == null )
			return false;

		while( sqw != null )
		{    
			int nECode = sqw.getErrorCode();
			if( nECode != 5701		// changed database context to 'db'
			&&	nECode != 5703 )	// changed language setting to us_english.
			{
				cat.warn( "*** SQLWarning at '" + sLocation + "':" );
				cat.warn( "  Message:     " + sqw.getMessage()  );
				cat.warn( "  SQLState: " + sqw.getSQLState() );
				cat.warn( "  NativeError: " + nECode );
			}
			sqw = sqw.getNextWarning();
		}
		return true;
	}

	
	/**
	 * Helper for cutting off trailing ape added in some strings
	 */
	protected static String _cutApe( String sValue )
	{
		// Removes just one trailing '@', e.g. "abc@" becomes "abc" and "abc@@" becomes "abc@".
		if (sValue.endsWith("@"))
			return sValue.substring(0, sValue.length()-1);
		else
			return sValue;
	}


	/**
	 * Disables Autocommit so that commits are done manually.
	 * NOTE: This method and endBatchModeAndCommit are <b>synchronized</b> -
	 * thus, only one thread at a time would be allowed to do batch operations.
	 */
	public synchronized void startBatchMode()
	{
		try
		{
			// This exception is caught a few lines below, so a nested call is only logged and
			// never reaches the caller.
			if( !m_con.getAutoCommit() )
				throw new IllegalArgumentException( "We're already in batch mode!" );
			
			m_con.setAutoCommit( false );
		}
		catch (Exception e)
		{
			cat.error( "startBatchMode failed", e );	
		}		
	}
	
	
	/**
	 * Commits the pending work (rolling back on failure) and re-enables Autocommit. <br>
	 * NOTE: This method and startBatchMode are <b>synchronized</b> -
	 * thus, only one thread at a time would be allowed to do batch operations.
	 */
	public synchronized boolean endBatchModeAndCommit() throws SQLException
	{
		try
		{
			// Unlike in startBatchMode, this IllegalArgumentException is not caught here and
			// propagates to the caller.
			if( m_con.getAutoCommit() )
				throw new IllegalArgumentException( "We're not in batch mode!" );
			
			boolean bSuccess = false;
			try
			{
				m_con.commit();
				bSuccess = true;
			}
			catch (SQLException e)
			{
				// A failed commit is rolled back and reported as false; autocommit is restored in
				// both cases.
				cat.error( "Commit failed" );
				m_con.rollback();
			}
			
			m_con.setAutoCommit( true );
						
			return bSuccess;
		}
		catch (SQLException e)
		{
			// SQLExceptions from rollback or from restoring autocommit are logged and rethrown.
			cat.error( "endBatchModeAndCommit failed", e );
			throw e;
		}		
	}
	
	
	/**
	 * Replaces 0 with NULL
	 */
	public static String SQLIntReplace( int nValue )
	{
		// E.g. 0 becomes "NULL" and 42 becomes "42".
		if( nValue == 0 )
			return "NULL";
		else
			return Integer.toString(nValue);
	}
	
	
	/**
	 * Quotes a string for SQL, returns NULL for null or empty strings.
	 * Invalid-char aware
	 */
	public static String SQLStringReplace( String sValue )
	{
		// Null and "" both become the unquoted SQL NULL.
		if( sValue == null
		||  sValue.length() <= 0 )
			return "NULL";
		
		//  Replace ' with ' + CHAR(39) + '
        sValue = sValue.replaceAll("'", "' + CHAR\\(39\\) + '");
		
		// E.g. O'Neil becomes 'O' + CHAR(39) + 'Neil'.
		return "'" + sValue + "'";
	}
}
