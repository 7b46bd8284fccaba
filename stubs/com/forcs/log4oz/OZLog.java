package com.forcs.log4oz;

import org.apache.log4j.Logger;

/**
 * Stand-in for the maker's own logger class that oz.api.OZLogger accepts: it hands each message
 * on to a log4j logger of the given name.
 */
public class OZLog {
	private final Logger logger;

	public OZLog(String name) {
		this.logger = Logger.getLogger(name);
	}

	public void debug(String text) {
		logger.debug(text);
	}

	public void info(String text) {
		logger.info(text);
	}

	public void error(String text) {
		logger.error(text);
	}
}
