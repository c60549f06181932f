/*
 * Validates one script, state or XML descriptor through the API on a ProjectApiThread and stores
 * the collected validation messages as the thread's result. The constructor that was called
 * decides which container is validated. For XML, doRun looks up the XML object and runs an XML
 * validator. Otherwise it loads the compiled class, picks a parser by the class's API base type
 * and whether it is an interpreter, parses the matching source under the project's src folder, and
 * runs the validator that fits. The validator is kept in a field so stopValidation can reach it
 * while it runs. Device labels come in mapped to DeviceModels; their MCDs are resolved to Device
 * objects, and the one labelled "Primary" becomes the primary device.
 */
package com.mc.scripting.ui.common.features.validation;

import com.mc.api.action.Action;
import com.mc.api.action.ActionInterpreter;
import com.mc.api.action.codegen.ActionParser;
import com.mc.api.action.codegen.InterpretedActionParser;
import com.mc.api.common.GlobalContext;
import com.mc.api.common.IScriptingJavaObjectBase;
import com.mc.api.common.IScriptingXMLObjectBase;
import com.mc.api.common.IXMLObjectBase;
import com.mc.api.common.XMLManagerBase;
import com.mc.api.common.codegen.ParametrizedParserBase;
import com.mc.api.common.codegen.XMLParser;
import com.mc.api.common.exception.NoSuchResourceException;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.XMLValidatorBase;
import com.mc.api.device.Device;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.project.Project;
import com.mc.api.scheduler.validation.TestCycleInterpreterValidator;
import com.mc.api.script.IScriptDeviceInterpreter;
import com.mc.api.script.IScriptInterpreter;
import com.mc.api.script.validate.InterpretedScriptValidator;
import com.mc.api.script.validate.JavaScriptValidator;
import com.mc.api.state.StateInterpreter;
import com.mc.api.state.codegen.InterpretedStateParser;
import com.mc.api.state.codegen.StateParser;
import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.api.testcase.TestCase;
import com.mc.api.testcase.TestCaseInterpreter;
import com.mc.api.testcase.codegen.InterpretedTestCaseParser;
import com.mc.api.testcase.codegen.TestCaseParser;
import com.mc.api.testcycle.TestCycle;
import com.mc.api.testcycle.TestCycleInterpreter;
import com.mc.api.testcycle.codegen.InterpretedTestCycleParser;
import com.mc.api.testcycle.codegen.TestCycleParser;
import com.mc.common.Log;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.utils.ProjectApiThread;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.XMLContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread intended to validate scripts by means of API.
 */
public class ApiValidateClassThread extends ProjectApiThread<Collection<ValidationOutput>> {

   /**
    * Exactly one of these three containers is non-null, set by the constructor that was used;
    * doRun and the private helpers branch on which one it is.
    */
   private final ScriptContainer m_script;
   private final StateContainer m_state;
   private final XMLContainer m_xml;
   /**
    * Label to DeviceModel map; may be null, in which case getMCDs and getDevices both produce
    * empty results, and null models inside it are skipped.
    */
   private final Map<String, DeviceModel> m_devices;
   /**
    * Set only on the script and state path of doRun; it stays null for XML validation, so
    * stopValidation has no effect there.
    */
   private ValidatorWrapper m_activeValidator = null;
   /**
    * Read when doRun hands it to the validator, so it must be set before the run reaches that
    * point to be used.
    */
   private ProgressListener m_progressListener = null;


   /**
    * @param script        script model
    * @param devices       map from device labels to according DeviceModel's
    */
   public ApiValidateClassThread(ScriptContainer script, Map<String, DeviceModel> devices, ScriptingContext context) {
      super(script.getProject().getName(), script.getName(), context);
     
      m_script = script;
      m_state = null;
      m_xml = null;
      m_devices = devices;
   }

   /**
    * @param state         state model
    * @param devices       map from device labels to according DeviceModel's
    */
   public ApiValidateClassThread(StateContainer state, Map<String, DeviceModel> devices, ScriptingContext context) {
      super(state.getProject().getName(), state.getName(), context);
     
      m_script = null;
      m_state = state;
      m_xml = null;
      m_devices = devices;
   }
   
   /**
    * @param xml           XML model
    * @param devices       map from device labels to according DeviceModel's
    */
   public ApiValidateClassThread(XMLContainer xml, Map<String, DeviceModel> devices, ScriptingContext context) {
      super(xml.getProject().getName(), xml.getName(), context);
      m_xml = xml;
      m_script = null;
      m_state = null;
      m_devices = devices;
   }


   // PUBLIC METHODS

   @Override
   protected void doRun() throws Exception {
      Collection<ValidationOutput> result;

      if(m_xml != null) {
         XMLValidatorBase.initManagers();
         String path = m_xml.getRelativePath();
         IXMLObjectBase obj = null;
         // A failed lookup is only logged and leaves obj null, so the run ends with an empty
         // message list instead of an exception.
         try {  obj = XMLManagerBase.xmlObjectFactory(path); } catch(NoSuchResourceException e) { Log.error(e); }
         // XML objects that do not implement IScriptingXMLObjectBase are not validated and also
         // produce an empty list.
         if(obj == null || !(obj instanceof IScriptingXMLObjectBase)) result = Collections.emptyList();
         else {
            IScriptingXMLObjectBase xmlObject = (IScriptingXMLObjectBase) obj;
            FileModel file = m_xml.getDescriptorFile();
            XMLParser parser = new XMLParser(file.getFile().getFileHandle());
            Project project = xmlObject.getProject();
            Map<String, Device> devices = resolveDevices(getMCDs());
            // If no label is exactly "Primary", primaryDevice is null and is passed to the
            // validator as such.
            Device primaryDevice = devices.get("Primary");
            XMLValidatorBase<?> validator = XMLValidatorBase.factory(xmlObject, project, parser, primaryDevice, devices);
            result = validator.validate(m_progressListener);
         }
      } else {
         // Load script class
         Class<?> scriptClass = loadScriptClass();
         // A class that cannot be loaded gives an empty result rather than an error.
         if (scriptClass != null) {
            // Source path is derived from the class name, not taken from the container's files.
            File javaFile = retrieveJavaFile();
            
            Map<String, Device> devices = resolveDevices(getMCDs());
            Device primaryDevice = devices.get("Primary");
            
            Object scriptObject;
            ParametrizedParserBase parser;
   
            // Define script object and determine appropriate parser
            if (TestCase.class.isAssignableFrom(scriptClass)) {
               scriptObject = TestCase.get(scriptClass.getName());
               if (TestCaseInterpreter.class.isAssignableFrom(scriptClass)) {
                  parser = new InterpretedTestCaseParser(javaFile);   
               } else {
                  parser = new TestCaseParser(javaFile);
               }
            } else if(MultiDeviceTestCase.class.isAssignableFrom(scriptClass)) {
               scriptObject = MultiDeviceTestCase.get (scriptClass.getName());

               if(TestCaseInterpreter.class.isAssignableFrom(scriptClass)) {
                  parser = new InterpretedTestCaseParser(javaFile);
               } else {
                  parser = new TestCaseParser(javaFile);
               }
            } else if (TestCycle.class.isAssignableFrom(scriptClass)) {
               scriptObject = TestCycle.get(scriptClass.getName());
               if (TestCycleInterpreter.class.isAssignableFrom(scriptClass)) {
                  parser = new InterpretedTestCycleParser(javaFile);   
               } else {
                  parser = new TestCycleParser(javaFile);
               }
            } else if(Action.class.isAssignableFrom(scriptClass)) {
               scriptObject = Action.get(scriptClass.getName());
               if (ActionInterpreter.class.isAssignableFrom(scriptClass)) {
                  parser = new InterpretedActionParser(javaFile);   
               } else {
                  parser = new ActionParser(javaFile);
               }
            } else if(com.mc.api.state.State.class.isAssignableFrom(scriptClass)) {
               scriptObject = com.mc.api.state.State.get(scriptClass.getName());
               if (StateInterpreter.class.isAssignableFrom(scriptClass)) {
                  parser = new InterpretedStateParser(javaFile);
               } else {
                  parser = new StateParser(javaFile);
               }
            } else {
               // A class that is none of the five known API types aborts the run with an
               // exception.
               throw new RuntimeException("Programming error: unknown script type: " + scriptClass);
            }
   
            // Parse script
            parser.parse();
            // Fetch from validators
            if (IScriptDeviceInterpreter.class.isAssignableFrom(scriptClass)) {
               // Validator choice is checked in the order device interpreter, test cycle
               // interpreter, generic script interpreter, then plain Java; the device interpreter
               // validator gets only the primary device, not the full device map.
               IScriptDeviceInterpreter interpreter = (IScriptDeviceInterpreter) scriptObject;
               m_activeValidator = new ValidatorWrapper(new InterpretedScriptValidator(interpreter, parser, primaryDevice));
               result = m_activeValidator.validate(m_progressListener);
            }  else if (TestCycleInterpreter.class.isAssignableFrom(scriptClass)) {
               TestCycleInterpreter interpreter = (TestCycleInterpreter) scriptObject;
               m_activeValidator = new ValidatorWrapper(new TestCycleInterpreterValidator(interpreter, parser, primaryDevice, devices, true));
               result = m_activeValidator.validate(m_progressListener);
            } else if (IScriptInterpreter.class.isAssignableFrom(scriptClass)) {
               IScriptInterpreter interpreter = (IScriptInterpreter) scriptObject;
               m_activeValidator = new ValidatorWrapper(new InterpretedScriptValidator(interpreter, parser, primaryDevice, devices));
               result = m_activeValidator.validate(m_progressListener);
            } else {
               // Classes that are not interpreters are validated as Java scripts, which requires
               // the object to implement IScriptingJavaObjectBase for this cast.
               m_activeValidator = new ValidatorWrapper(new JavaScriptValidator((IScriptingJavaObjectBase) scriptObject, parser, primaryDevice, devices));
               result = m_activeValidator.validate(m_progressListener);
            }
         } else {
            result = Collections.emptyList();
         }
      }
      // Every branch above assigns result, including both empty-list cases, so a finished run
      // always stores a collection.
      m_result.set(result);
   }

   /**
    * Requests the validation to be stopped
    */
   public void stopValidation() {
      // Before doRun has created a validator, or for XML files, the request is silently ignored.
      if (m_activeValidator != null) {
         m_activeValidator.stopValidation();
      }
   }

   /**
    * Setter of the validation progress listener
    */
   public void setProgressListener(ProgressListener progressListener) {
      m_progressListener = progressListener;
   }
   

   // OVRRIDDEN METHODS

   /**
    * {@inheritDoc}
    */
   @Override
   protected void uninitializeApi() {
      GlobalContext.getGlobalContext().flush();
   }


   // PRIVATE METHODS
   
   private File retrieveJavaFile() {
      // doRun never calls this for XML containers because it branches on m_xml first, so the
      // exception signals a container with no class.
      if (m_script != null) {
         return retrieveJavaFile(m_script.getScriptClass(), m_script.getProject());
      } else if (m_state != null) {
         return retrieveJavaFile(m_state.getStateClass(), m_state.getProject());
      } else {
         throw new IllegalStateException ("Programming error: nethier state nor script specified for validation");
      }
   }
   
   /**
    * Same dispatch as retrieveJavaFile: script container first, then state, else an
    * IllegalStateException.
    */
   private Class<?> loadScriptClass() {
      if (m_script != null) {
         return loadScriptClass(m_script);
      } else if (m_state != null) {
         return loadStateClass(m_state);
      } else {
         throw new IllegalStateException ("Programming error: nethier state nor script specified for validation");
      }
   }

   /**
    * Maps the class name onto the project's src folder; for example class pkg.sub.MyScript in a
    * project at /work/p gives /work/p/src/pkg/sub/MyScript.java on a system whose separator is
    * '/'.
    */
   private File retrieveJavaFile(String scriptClass, ProjectModel project) {
      String projectRoot = project.getAbsolutePath();
      File sourceFolder = new File(projectRoot, "src");
      String scriptPath = scriptClass.replace('.', File.separatorChar) + ".java";
      return new File(sourceFolder, scriptPath);
   }

   /*
    * Convert map of Label -> DeviceModel instances to Label -> MCD 
    */
   private Map<String, Integer> getMCDs() {
      if (m_devices == null) {
         return Collections.emptyMap();
      }
      
      // Labels whose DeviceModel is null are left out, so the result can be smaller than the input
      // map.
      Map<String, Integer> result = new HashMap<String, Integer>(m_devices.size());
      for (Map.Entry<String, DeviceModel> entry : m_devices.entrySet()) {
         if (entry.getValue() != null) {
            int mcd = entry.getValue().getMCD();
            result.put(entry.getKey(), mcd);   
         }
      }
      return result;
   }

   /**
    * This class plays a role of smart union of JavaScriptValidator and XMLValidatorBase
    * to properly validate both scripts and XML files
    */
   private static class ValidatorWrapper {
      /**
       * Exactly one of the two validators is non-null, fixed by the constructor, and validate and
       * stopValidation forward to that one.
       */
      private final JavaScriptValidator m_javaScriptValidator;
      private final XMLValidatorBase<?> m_xmlValidator;

      private ValidatorWrapper(JavaScriptValidator javaScriptValidator) {
         m_javaScriptValidator = javaScriptValidator;
         m_xmlValidator = null;
      }

      private ValidatorWrapper(XMLValidatorBase<?> xmlValidator) {
         m_javaScriptValidator = null;
         m_xmlValidator = xmlValidator;
      }

      Collection<ValidationOutput> validate(ProgressListener progressListener) {
         if(m_javaScriptValidator != null) return m_javaScriptValidator.validate(progressListener);
         else                              return m_xmlValidator.validate(progressListener);
      }

      void stopValidation() {
         if(m_javaScriptValidator != null) m_javaScriptValidator.stop();
         else                              m_xmlValidator.stop();
      }
   }

   /**
    * Only the MCDs of the bound devices are known at this stage,
    * so they are converted to Device instances here
    */
   @Override
   protected Collection<Device> getDevices() {
      // Null models are skipped, and a device whose MCD cannot be resolved is logged and left out
      // instead of failing the whole list.
      Collection<Device> devices = new ArrayList<Device>();
      
      if (m_devices != null) {
         for (DeviceModel deviceModel : m_devices.values()) {
            if (deviceModel == null) {
               continue;
            }
            try {
               devices.add(Device.get(deviceModel.getMCD()));
            } catch (NoSuchDeviceException e) {
               Log.error(e);
            }
         }
      }
      
      return devices;
   }
}
