package org.caldavan.basis.core.dao;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.avalon.framework.logger.Log4JLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Category;
import org.apache.struts.util.ResponseUtils;

/**
 * A "replacement" class for Category for "encapsulating" all Log4J logging.
 * Additionally, Avalon logging is added.
 * <br>Important: Whenever an exception is logged, this class prints the complete stacktrace
 * (removes any Tomcat stuff though).
 * <br>Please note: By default, Log4J logging is enabled. If this is not wanted,
 * call disableLog4JLogging() before creating the first LogDAO instance.
 * <br>Notice: This class writes to the console as well
 * 
 *
 */
public class LogDAO
{
	/**
	 * Shared by every instance; once set, all LogDAOs also echo the messages of the thread that set
	 * it to this page.
	 */
	private static final ThreadLocal<JspWriter> m_aJspWriter = new ThreadLocal<JspWriter>();
	
	// Defines whether Log4J logging is wanted at all
	private static boolean m_bEnableLog4J = true;

	private Category m_aCat = null;
	private String m_sName = null;

	// Avalon logger
	private Logger m_aFOLog = null;

	// Defines whether this instance uses Log4J logging
	private boolean m_bUseLog4J = m_bEnableLog4J;

	// Defines whether console logging is wanted at all
	private boolean m_bUseConsole = true;

	
	/**
	 * Private; instances come only from getInstance, which always creates a new object.
	 */
	private LogDAO(String sName)
	{
		m_aCat = Category.getInstance(sName);
		// Log4J output is switched off for this instance when neither its category nor a parent up
		// to the root has an appender; the static switch is read once, at field initialization, so
		// disableLog4JLogging only affects later instances.
		Category aCat = m_aCat;
		while (aCat != null && !aCat.getAllAppenders().hasMoreElements() )
			aCat = aCat.getParent();
		if (aCat == null)
			m_bUseLog4J = false;

	     // Only the last part of the full name
	     int nPos = sName.lastIndexOf('.');
	     // Keeps only the simple class name, e.g. "org.caldavan.Foo" becomes "Foo"; a name without
	     // dots is used whole.
	     m_sName = (nPos == -1 ? sName : sName.substring(nPos+1));
	}


	/**
	 * ctor
	 */
	public static synchronized LogDAO getInstance( String sName)
	{
		return new LogDAO(sName);
	}


	/**
	 * Disables Log4J logging for all instances created afterwards
	 */
	public static void disableLog4JLogging()
	{
		m_bEnableLog4J = false;
	}
	

	/**
	 * Initializes the FO logger
	 */
	public synchronized void initFOLogger( Driver aFODriver )
	{
		// Nothing is hooked up when Log4J is off, so the FO logger stays null and later calls skip
		// it.
		if( m_bUseLog4J )
		{
			// Logger - FO
			m_aFOLog = new Log4JLogger( (org.apache.log4j.Logger)m_aCat );
			// Passes the same logger both to this driver and to FOP's static MessageHandler, so it
			// applies process-wide.
			aFODriver.setLogger( m_aFOLog );
			MessageHandler.setScreenLogger( m_aFOLog);
		}
	}

	
	/**
	 * @param aJspWriter To enable writing to the client's Jsp page from this thread, or null to stop
	 */
	public synchronized static void initJspLogger( JspWriter aJspWriter )
	{
		m_aJspWriter.set( aJspWriter );
	}
	
	
	/**
	 * Helper method to print any exceptions with complete stacks.
	 */
	private void _printStack( Throwable throwable )
	{
		 if( throwable != null )
		 {
			 //Write out the basic throwable first.
			 _write_console( throwable.toString() );
			 _write_jsp( throwable.toString() );
			 
			 // Frames are numbered from 1 and printed up to the first frame in the servlet
			 // container's core package.
			 StackTraceElement[] st = throwable.getStackTrace();
			 // Stop at Tomcat's own frames.
			 int i;
			  for( i=0; i < st.length; ++i )
			  {
				  String sLine = st[i].toString();
				  if (!sLine.startsWith("org.apache.catalina.core"))
				  {
					  sLine = (i+1) + ".: " + sLine;
					  _write_console( sLine );
					  _write_jsp( sLine );
				  }
				  else
					  break;
			  }

			  // For consistency with a real stack trace we should add some lines if we truncate
			  if( st.length > i )
			  {
				  // E.g. 10 frames with the first container frame at index 6 gives "... [4 more
				  // elements omitted]".
				  String sOmitted = "    ... [" + (st.length-i) +
					 " more elements omitted]";
				  _write_console( sOmitted );
				  _write_jsp( sOmitted );
			  }

			  // For nested throwables, print both parts.
			  Throwable cause = throwable.getCause();
			  if( cause != null )
			  {
				  _write_console("Caused by:");
				  _write_jsp("Caused by:");
				  // Recurses down the cause chain, so every nested cause is printed with its own
				  // truncated trace.
				  _printStack(cause);
			  }
		 }
	 }


	/**
	 * Helper
	 */
	private void _write_console( String sMessage )
	{
		if( m_bUseConsole )
			System.out.println( sMessage );
	}
	

	/**
	 * Helper
	 */
	private void _write_jsp( String sMessage )
	{
		final JspWriter aJspWriter = m_aJspWriter.get();
		if( aJspWriter != null )
		{
			try
			{
				// Each line becomes its own div; the message text is escaped for the page.
				aJspWriter.println( "<div>" + ResponseUtils.filter( sMessage ) + "</div>" );
				aJspWriter.flush();
			}
			catch (IOException e ) {}
		}
	}
	

	/**
	 * For enabling or disabling Log4J logging
	 */
	public synchronized void enableLog4JUsage( boolean bEnable )
	{
		m_bUseLog4J = bEnable;
	}


	/**
	 * For disabling the console
	 */
	public synchronized void enableConsoleUsage( boolean bEnable )
	{
		m_bUseConsole = bEnable;
	}


	/**
	 * @see Category#error(Object)
	 */
	public synchronized void error( Object oMessage )
	{
		this.error( oMessage, null );
	}


	/**
	 * @see Category#error(Object, Throwable)
	 */
	public synchronized void error( Object oMessage, Throwable throwable )
	{
		if( m_bUseLog4J )
		{
			if( throwable != null ) m_aCat.error( oMessage, throwable );
			else m_aCat.error( oMessage );
		}
		
		// Only non-null after initFOLogger ran with Log4J enabled.
		if( m_aFOLog != null)
		{
			if( throwable != null ) m_aFOLog.error( oMessage.toString(), throwable );
			else m_aFOLog.error( oMessage.toString() );
		}

		// Console and page output do not depend on the Log4J setting; they are produced
		// regardless.
		_write_console( m_sName + " Error: " + oMessage );
		_write_jsp( m_sName + " Error: " + oMessage );

		// With a null throwable nothing further is printed.
		_printStack( throwable );
	}


	/**
	 * @see Category#fatal(Object)
	 */
	public synchronized void fatal( Object oMessage )
	{
		this.fatal( oMessage, null);
	}


	/**
	 * @see Category#fatal(Object, Throwable)
	 */
	public synchronized void fatal( Object oMessage, Throwable throwable )
	{
		if( m_bUseLog4J )
		{
			if( throwable != null ) m_aCat.fatal( oMessage, throwable );
			else m_aCat.fatal( oMessage );
		}
		
		if( m_aFOLog != null)
		{
			if( throwable != null ) m_aFOLog.fatalError( oMessage.toString(), throwable );
			else m_aFOLog.fatalError( oMessage.toString() );
		}
		
		_write_console( m_sName + " Fatal: " + oMessage );
		_write_jsp( m_sName + " Fatal: " + oMessage );

		_printStack( throwable );
	}


	/**
	 * @see Category#debug(Object)
	 */
	public synchronized void debug( Object oMessage )
	{
		if (m_bUseLog4J)
			m_aCat.debug( oMessage );

		if ( m_aFOLog != null )
			m_aFOLog.debug( oMessage.toString() );
		
		_write_console( m_sName + " Debug: " + oMessage );
		_write_jsp( m_sName + " Debug: " + oMessage );
	}


	/**
	 * @see Category#info(Object)
	 */
	public synchronized void info( Object oMessage )
	{
		if( m_bUseLog4J )
			m_aCat.info( oMessage );

		if( m_aFOLog != null )
			m_aFOLog.info( oMessage.toString() );
		
		_write_console( m_sName + " Info: " + oMessage );
		_write_jsp( m_sName + " Info: " + oMessage );
	}
	

	/**
	 * @see Category#warn(Object)
	 */
	public synchronized void warn( Object oMessage )
	{
		if( m_bUseLog4J )
			m_aCat.warn(oMessage);

		if( m_aFOLog != null )
			m_aFOLog.warn( oMessage.toString() );
		
		_write_console( m_sName + " Warning: " + oMessage );
		_write_jsp( m_sName + " Warning: " + oMessage );
	}
}
