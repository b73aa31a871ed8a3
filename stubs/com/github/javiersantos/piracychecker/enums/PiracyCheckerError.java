package com.github.javiersantos.piracychecker.enums;

/**
 * Stand-in for PiracyChecker's PiracyCheckerError, which no registry here serves: why a check
 * refused. The stand-in checker only ever refuses as not licensed.
 */
public enum PiracyCheckerError {
	NOT_LICENSED
}
