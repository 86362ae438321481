package ixnenia.script;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.plugin.InputPlugin;

/**
 * Creates an input plug-in on the event dispatch thread for ScriptEvaluator.createPlugin, which waits
 * until the task has run and then returns the evaluator's current input.
 */
class ConstructorTask implements Runnable {
    final ScriptEvaluator evaluator;
    final Constructor constructor;
    final ArrayList arguments;

    ConstructorTask(ScriptEvaluator evaluator, Constructor constructor, ArrayList arguments) {
        this.evaluator = evaluator;
        this.constructor = constructor;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        try {
            InputPlugin plugin = (InputPlugin) constructor.newInstance(arguments.toArray());
            ScriptEvaluator.getInputPluginsOf(evaluator).add(plugin);
            ScriptEvaluator.setCurrentInputOf(evaluator, plugin);
        } catch (Exception ex) {
            Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
