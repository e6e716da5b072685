/*
 * Keeps the instructions read from a file in order, alongside a separate list of configuration
 * strings. Both are reached by index, and getSize counts instructions only.
 */
package Program;

import java.util.ArrayList;

public class Program {
	private ArrayList program;
	private ArrayList configuration;
	
	public Program() {
		program = new ArrayList();
		configuration = new ArrayList();
	}
	
	public void addInstruccion(Instruccion instruccion) {
		program.add(instruccion);
	}
	
	public void addConfiguration(String configuration){
		this.configuration.add(configuration);
	}
	
	/**
	 * Inserts at index, shifting later entries up by one.
	 */
	public void addConfiguration(int index, String configuration){
		this.configuration.add(index,configuration);
	}
	
	public Instruccion getInstruccion(int index) {
		return (Instruccion)program.get(index);
	}
	
	public String getConfiguration(int index) {
		return (String)configuration.get(index);
	}
	
	public int getSize() {
		return program.size();
	}

}
