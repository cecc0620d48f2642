/*
 * Servlet context listener that calls Stats.flush when the context is destroyed; startup does
 * nothing.
 */
package com.bellalix.countryhawk;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class StatsPersistenceListener implements ServletContextListener {
	
	public void contextDestroyed(ServletContextEvent event)
	{
		Stats.flush();
	}
	
	public void contextInitialized(ServletContextEvent event)
	{
	}
}
