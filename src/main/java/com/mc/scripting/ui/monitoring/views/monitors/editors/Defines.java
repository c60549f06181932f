/*
 * Shared constants for the production monitor editors: image URLs for tree nodes, action buttons,
 * editor panels, and the schedule, SLA and notification fields, plus one action text. Each URL
 * comes from a relative path under images/productionmonitor through Config.getFullUrl. As
 * interface fields they are implicitly public, static and final, so classes can read them directly
 * or by implementing the interface.
 */
package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.common.Config;
import com.mc.common.resource.Messages;

import java.net.URL;

/**
 * Defines for production monitor.
 * 
 */
public interface Defines {
	// project tree icons:
	URL TREE_ICON_ROOT = Config
			.getFullUrl("images/productionmonitor/tree_icon_root.png");
	/**
	 * These initializers call a method, so they are not compile-time constants. Each getFullUrl
	 * call runs once, when the interface is first initialized, which is on the first access to one
	 * of these fields.
	 */
	URL TREE_ICON_PROJECT = Config
			.getFullUrl("images/productionmonitor/tree_icon_project.png");
	URL TREE_ICON_MONITOR_ACTIVE = Config
			.getFullUrl("images/productionmonitor/tree_icon_monitor_active.png");
	/**
	 * Paired with the active icon above so the tree can show a monitor's state by picking one of
	 * the two images.
	 */
	URL TREE_ICON_MONITOR_INACTIVE = Config
			.getFullUrl("images/productionmonitor/tree_icon_monitor_inactive.png");

	// icons for the action buttons:
	URL ACTION_ICON_NEWMONITOR = Config
			.getFullUrl("images/productionmonitor/action_icon_newmonitor.png");
	URL ACTION_ICON_SAVE = Config
			.getFullUrl("images/productionmonitor/action_icon_save.png");
	URL ACTION_ICON_DISCARD = Config
			.getFullUrl("images/productionmonitor/action_icon_discard.png");
	URL ACTION_ICON_MONITOR_START = Config
			.getFullUrl("images/productionmonitor/action_icon_monitor_start.png");
	/**
	 * The counterpart of the start icon above; the two cover the two run-state actions.
	 */
	URL ACTION_ICON_MONITOR_STOP = Config
			.getFullUrl("images/productionmonitor/action_icon_monitor_stop.png");
	URL ACTION_ICON_RENAME = Config
			.getFullUrl("images/productionmonitor/action_icon_rename.png");
	/**
	 * Despite the name, this loads the preview-run image file.
	 */
	URL ACTION_ICON_RUN = Config
			.getFullUrl("images/productionmonitor/action_icon_preview_run.png");
	URL ACTION_ICON_DASHBOARD_JUMP = Config
			.getFullUrl("images/productionmonitor/action_icon_dashboard_jump.png");
	URL ACTION_ICON_DELETE = Config
			.getFullUrl("images/productionmonitor/action_icon_delete.png");
	URL ACTION_ICON_PROPERTIES = Config
			.getFullUrl("images/productionmonitor/action_icon_properties.png");
	URL ACTION_ICON_HELP = Config
			.getFullUrl("images/productionmonitor/action_icon_help.png");
	URL ACTION_ICON_ADD_SLA_CLAUSE = Config
			.getFullUrl("images/productionmonitor/action_icon_add_sla_clause.png");
	URL ACTION_ICON_UPDATE_SLA_CLAUSE = Config
			.getFullUrl("images/productionmonitor/action_icon_update_sla_clause.png");
	   /**
	    * The only non-URL member. It is a text taken from Messages, paired with the delete SLA
	    * clause icon below.
	    */
	   String ACTION_TEXT_DELETE_SLA_CLAUSE  = Messages.MSG_COMPONENT_DELETE_QOS_2;
    URL ACTION_ICON_DELETE_SLA_CLAUSE = Config
            .getFullUrl("images/productionmonitor/action_icon_delete_sla_clause.png");
	// icons for the monitor editor panels:
	URL IMG_NO_MONITOR_SELECTED = Config
			.getFullUrl("images/productionmonitor/img_no_monitor_selected.png");
	URL ICON_MONITOR = Config
			.getFullUrl("images/productionmonitor/icon_monitor.png");
	/**
	 * The script and device variants below sit beside the general monitor icon above.
	 */
	URL ICON_MONITOR_SCRIPT = Config
			.getFullUrl("images/productionmonitor/icon_monitor_script.png");
	URL ICON_MONITOR_DEVICE = Config
			.getFullUrl("images/productionmonitor/icon_monitor_device.png");

	// icons for the frequency:
	URL ICON_FREQUENCY = Config
			.getFullUrl("images/productionmonitor/icon_frequency.png");
	URL ICON_FREQUENCY_CONTINUOUS = Config
			.getFullUrl("images/productionmonitor/icon_frequency_continuous.png");
	/**
	 * Continuous and interval images let the frequency editor show each mode differently.
	 */
	URL ICON_FREQUENCY_INTERVAL = Config
			.getFullUrl("images/productionmonitor/icon_frequency_interval.png");

	// icons for the starttime / endtime:
	URL ICON_START_TIME = Config
			.getFullUrl("images/productionmonitor/icon_start_time.png");
	URL ICON_END_TIME = Config
			.getFullUrl("images/productionmonitor/icon_end_time.png");
	URL ICON_END_DATE = Config
			.getFullUrl("images/productionmonitor/icon_end_time.png");

	// icons for the offset:
	URL ICON_OFFSET = Config
			.getFullUrl("images/productionmonitor/icon_monitor_offset.png");

	// icons for the time zone:
	URL ICON_TIME_ZONE = Config
			.getFullUrl("images/productionmonitor/icon_time_zone.png");

	// icons for the service level agreements:
	URL ICON_SLA = Config
			.getFullUrl("images/productionmonitor/icon_sla.png");
	URL ICON_SLA_PERFORMANCE = Config
			.getFullUrl("images/productionmonitor/icon_sla_performance.png");
	/**
	 * The performance and success-rate images sit under the general SLA icon above, one for each
	 * kind of agreement.
	 */
	URL ICON_SLA_SUCCESSRATE = Config
			.getFullUrl("images/productionmonitor/icon_sla_successrate.png");

	 // icons for the notification:
    URL ICON_NOTIFICATION = Config
            .getFullUrl("images/productionmonitor/icon_notification.png");
    
    // icons for the SNMP notification:
    URL ICON_SNMPNOTIFICATION = Config
            .getFullUrl("images/productionmonitor/icon_snmp_notification.png");    
    
    // icons for the Enterprise frequency view
    URL ICON_ENTERPRIS_FREQUENCY = Config
            .getFullUrl("images/productionmonitor/icon_enterprise_frequency.png");
    
    /**
     * The enterprise frequency view has its own set of images, separate from the standard
     * frequency, time and offset icons above.
     */
    URL ICON_ENTERPRIS_STTIME = Config
            .getFullUrl("images/productionmonitor/icon_enterprise_start_time.png");
    URL ICON_ENTERPRIS_ENDTIME = Config
            .getFullUrl("images/productionmonitor/icon_enterprise_end_time.png");
    
    URL ICON_ENTERPRIS_DINTERVAL = Config
            .getFullUrl("images/productionmonitor/icon_daily_interval.png");
    
    /**
     * Weekly counterpart of the daily interval image above.
     */
    URL ICON_ENTERPRIS_WINTERVAL = Config
            .getFullUrl("images/productionmonitor/icon_weekly_interval.png");
    
    /**
     * Separate from ICON_OFFSET, which loads icon_monitor_offset.png.
     */
    URL ICON_ENTERPRIS_OFFSET = Config
            .getFullUrl("images/productionmonitor/icon_enterprise_monitor_offset.png");

}
