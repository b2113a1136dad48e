/*
 * Stand-in for the host's task API, written from this plug-in's calls.
 */
package com.ibm.usmi.services.task;

/**
 * The context the console starts a task with. The plug-in only passes it on.
 */
public interface IUserInterfaceActivationContext {
}
