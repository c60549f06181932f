package com.mc.classic.script.panel.ui.panels.property;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.AppListService;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Editable combo box of installed apps. The editor text, not the selected item, is the value read
 * and written by callers; reloads and errors keep that text in place.
 */
public class ComboBoxAppList extends JComboBox {
    private static final long serialVersionUID = 1L;
    /**
     * Initial single entry shown until the app list arrives or an error replaces it.
     */
    private static final Object[] loadingArray = {"Loading"};
    
    private final ComboBoxAppList comboBox;
    private ScriptViewModel scriptViewModel=null;
    private boolean  appListLoaded = false;
    
    //UI methods
    public ComboBoxAppList () {
        super(loadingArray);
        setEditable(true);
        comboBox = this;
        
        setChangeTextOnSelect();
        
    }
    
    /**
     * Sets only the editor text; the item list and selected index are left unchanged.
     */
    public synchronized 
    void
    setSelectedApp(String appName)
    {
        getEditor().setItem(appName);
    }

    public synchronized 
    String
    getSelectedApp() 
    {
        Object obj = getEditor().getItem();
        if (obj instanceof AppListService.App) 
          return ((AppListService.App)obj).computerReadableName;
        // Throws NullPointerException if the editor holds null.
        return obj.toString();
    }
    
    public 
    void 
    continuallyLoadApplicationListForDevice(ScriptViewModel scriptViewModel)
    {
        this.scriptViewModel = scriptViewModel;
        
        /*
         * Add a PopupMenuListener to the ComboBox so that
         * each time it is opened, load the application list 
         * all over again. 
         */
        loadApplicationListInternal();
        this.addPopupMenuListener(
                new PopupMenuListener() {
                    @Override
                    public void popupMenuCanceled(PopupMenuEvent e) {}
                    @Override
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                        loadApplicationListInternal();
                    }
                    @Override
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        loadApplicationListInternal();
                    }
                });
    }
    
    public
    void
    loadApplicationListForDevice(DeviceIF device)
    {
        if (device != null) {
            /*
             * The list of applications installed on the device is
             * requested asynchronously; the result is applied to the
             * combo-box on the event dispatch thread.
             */
            AppListService.getInstrumentableApplicationListCallback(device, 
                    new AppListService.ApplicationListCallback() {
                @Override
                public void onAppListRecievedFromDevice(
                        final AppListService.App[] appList, final boolean result, 
                        final String errMsg) 
                {
                    // The callback may arrive off the event dispatch thread, so the Swing model is
                    // only changed inside invokeLater.
                    SwingUtilities.invokeLater(new Runnable () {
                        @Override
                        public void run() {
                            if (result==false) {
                                setError("Error: " + errMsg);
                            }
                            else {           
                                //Save and remove item listeners
                                ItemListener[] listeners = comboBox.getItemListeners();
                                for(ItemListener l : listeners) {
                                    comboBox.removeItemListener(l);
                                }
                                
                                //Save the text that exists.
                                Object savedText = comboBox.editor.getItem();
                                comboBox.removeAllItems();
                                
                                //NOTE:if we had selected some app. then add it back as the first item
                                comboBox.addItem(savedText);
                                for (AppListService.App app : appList) {
                                    comboBox.addItem(app);
                                }
                                
                                //Select the text that existed before.
                                comboBox.editor.setItem(savedText);
                                
                                /*
                                 * Now that combo-box is loaded with the list. Add back
                                 * any removed listeners
                                 */
                                appListLoaded = true;
                                for(ItemListener l : listeners) {
                                    comboBox.addItemListener(l);
                                }
                            }
                        }//run
                    });
                }
            });
        }else {
            Log.error("Device null while trying to load application list, not loading it");
            // With no device the list shows the saved text and the error entry, unless a list was
            // loaded earlier.
            setError("Error: DeviceIF null, device not acquired?");
        }
    }
    
    private 
    void 
    loadApplicationListInternal()
    {
        if (scriptViewModel != null) {
            DeviceProvider devPro = scriptViewModel.getDeviceProvider();
            if (devPro != null) {
                DeviceModel dm = devPro.getSelectedDevice();
                if (dm != null)
                    loadApplicationListForDevice(dm.getDeviceIF());
                else {
                    setError("Error:DeviceModel null, is device acquired?");
                }
            }
            else {
                setError("Error:DeviceProvider null, is device acquired?");
            }
        }
        else {
            setError("Error: scriptViewModel null, is device acquired?");
        }
    }

    private 
    void 
    setChangeTextOnSelect()
    {
        /*
         * When someone clicks in the combo-box
         * we need to do the following:
         * The first time we were showing "Loading"
         * We will now set that combo-box to whatever
         * is selected there as that becomes the new 
         * text we are trying to launch.
         * NOTE: We are using Listener. This means when the following 
         * code is executed it will change the user-selection to 
         * the text that is selected and this action will continue
         * to reset the selection when 'select' is done on any
         * other text in the list.
         */
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Log.debug1("", "got combobox open or whatever action");
                // Deferred so the editor is read after the combo box has finished applying the
                // selection; the chosen entry's text then replaces the editor content, and an App
                // becomes its computer readable name.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        String appName = comboBox.getSelectedApp();
                        
                        // Empty text is left alone rather than written back.
                        if (!appName.isEmpty()) 
                            comboBox.setSelectedApp(comboBox.getSelectedApp());
                        
                    }
                }); 
                Log.debug1("", "exiting actionPerformed");
            }
        });
    }

    /**
     * Replaces the list with the current editor text plus one error entry; the error entry is
     * selectable like any app name.
     */
    private 
    synchronized 
    void
    setError(String err)
    {
        // A loaded list wins over any later error.
        if (appListLoaded==true) //app list already loaded, don't override 
            return;
        //Save and remove item listeners
        ItemListener[] listeners = comboBox.getItemListeners();
        for(ItemListener l : listeners) {
            comboBox.removeItemListener(l);
        }
        
        //Save the text that exists.
        Object savedText = comboBox.editor.getItem();
        comboBox.removeAllItems();
        comboBox.addItem(savedText);
        comboBox.addItem(err);
        comboBox.editor.setItem(savedText);
        
        //Add back any removed listeners
        for(ItemListener l : listeners) {
            comboBox.addItemListener(l);
        }
    }

}
