/*
 * Defines the contract for a palette of script commands. Subclasses return named groups of
 * ElementInstance command classes plus a Favorites group, and this base adds a favorites flag and
 * a lookup of a command class by its simple name. ScriptCommandGroup pairs a non-null name with a
 * command list and hands out copies of that list. The script model is required at construction and
 * kept for subclasses to read.
 */
package com.mc.scripting.ui.common.features.script.common.commands;

import com.mc.script.commands.element.ElementInstance;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ScriptCommandsViewModel
{

  public static class ScriptCommandGroup
  {
    private final String m_name;
    private final List<Class<? extends ElementInstance>> m_commands;

    /**
     * The varargs form drops null entries, so callers can pass optional classes that may be null;
     * only a null array itself is rejected.
     */
    public ScriptCommandGroup( String name, Class<? extends ElementInstance>... commands )
    {
      if ( name == null ) {
        throw new IllegalArgumentException( "No name specified" ); //$NON-NLS-1$
      }
      if ( commands == null ) {
        throw new IllegalArgumentException( "No commands specified" ); //$NON-NLS-1$
      }
      m_name = name;
      m_commands = filterCommands( commands );
    }

    public ScriptCommandGroup( String name, List<Class<? extends ElementInstance>> commands )
    {
      if ( name == null ) {
        throw new IllegalArgumentException( "No name specified" ); //$NON-NLS-1$
      }
      if ( commands == null ) {
        throw new IllegalArgumentException( "No commands specified" ); //$NON-NLS-1$
      }
      m_name = name;
      // Unlike the varargs form, this form stores the given list reference as is and does not
      // filter out nulls.
      m_commands = commands;
    }

    public String getName()
    {
      return m_name;
    }

    public List<Class<? extends ElementInstance>> getCommands()
    {
      // A fresh copy is returned on each call, so callers can modify it without changing the
      // group.
      return new ArrayList<Class<? extends ElementInstance>>( m_commands );
    }

    private static List<Class<? extends ElementInstance>> filterCommands( Class<? extends ElementInstance>[] commands )
    {
      List<Class<? extends ElementInstance>> result = new ArrayList<>();
      for ( int i = 0; i < commands.length; ++i ) {
        if ( commands[i] != null ) {
          result.add( commands[i] );
        }
      }
      return result;
    }
  }

  private final boolean m_favoritesEnabled;
  protected final ScriptViewModel m_scriptModel;

  protected ScriptCommandsViewModel( boolean favoritesEnabled, ScriptViewModel scriptModel )
  {
    m_favoritesEnabled = favoritesEnabled;
    if ( scriptModel == null ) {
      throw new IllegalArgumentException( "No script model specified" ); //$NON-NLS-1$
    }
    m_scriptModel = scriptModel;
  }

  public abstract List<ScriptCommandGroup> getDefaultCommandGroups();

  public abstract ScriptCommandGroup getDefaultFavorites();

  public boolean isFavoritesEnabled()
  {
    return m_favoritesEnabled;
  }

  public Class<? extends ElementInstance> forClassName( String className )
  {
    if ( className == null ) {
      throw new IllegalArgumentException( "No class name specified" ); //$NON-NLS-1$
    }

    // Groups are rebuilt on every lookup and searched in their order. The first class whose simple
    // name matches wins, and null is returned when none matches. The Favorites group is not
    // searched.
    for ( ScriptCommandGroup group : getDefaultCommandGroups() ) {
      for ( Class<? extends ElementInstance> possibleMatch : group.getCommands() ) {
        if ( className.equals( possibleMatch.getSimpleName() ) ) {
          return possibleMatch;
        }
      }
    }
    return null;
  }

}
