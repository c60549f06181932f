package com.mc.scripting.ui.common.features.script.panel.views.panels;

public abstract class WebPanel extends DefaultElementInstancePanel<com.mc.classic.script.panel.commands.element.ElementVisual> {
}
