/*
 * Declares an empty class with no fields or methods.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.controllers.factory;

public class TransactionGroupFileControllerfactory {}
