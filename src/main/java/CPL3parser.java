/*
 * Defines the grammar of a small register-and-label language as a table of ProductionProcessor
 * entries, reads the input file named by the first argument into one string, and matches it
 * starting from the Program entry, printing the resulting RETree. Each Integer constant is both
 * the name of a grammar rule and its slot in the shared production array. Static initializers hand
 * out the slots in declaration order, and only then is the array sized from the final counter.
 * main must fill every slot, then call initializeProcessors on each entry, and only then start
 * matching.
 */
import Parser.ProductionProcessor;
import Parser.RETree;

import java.io.FileInputStream;
import java.util.LinkedList;

public class CPL3parser {
  
  // each production gets the next index into the production table
  public static int PRODUCTIONS = 0;
  /**
   * Static initializers run top to bottom, so WS takes 0 and leaves the counter at 1, SP takes 1,
   * PROGRAM 2, and so on, ending with NE at 35.
   */
  public final static Integer WS = new Integer(PRODUCTIONS++); // white space (optional)
  public final static Integer SP = new Integer(PRODUCTIONS++); // white space (mandatory)
  
  public final static Integer PROGRAM = new Integer(PRODUCTIONS++);
  public final static Integer BLOCK = new Integer(PRODUCTIONS++);
  public final static Integer STATEMENT = new Integer(PRODUCTIONS++);
  
  public final static Integer FUNCTION = new Integer(PRODUCTIONS++);
  public final static Integer FUNCTIONARITHMETIC = new Integer(PRODUCTIONS++);
  public final static Integer FUNCTIONRELATIONAL = new Integer(PRODUCTIONS++);
  public final static Integer FUNCTIONLOGICAL = new Integer(PRODUCTIONS++);
  public final static Integer FUNCTIONJUMP = new Integer(PRODUCTIONS++);
  public final static Integer FUNCTIONSTORE = new Integer(PRODUCTIONS++);
  public final static Integer FUNCTIONHALT = new Integer(PRODUCTIONS++);
  public final static Integer PARAM = new Integer(PRODUCTIONS++);
  
  public final static Integer REGISTER = new Integer(PRODUCTIONS++);
  public final static Integer ADDRESS = new Integer(PRODUCTIONS++);
  public final static Integer LABEL = new Integer(PRODUCTIONS++);
  
  public final static Integer INTVALUE = new Integer(PRODUCTIONS++);
  public final static Integer INT = new Integer(PRODUCTIONS++);
  public final static Integer FLOATVALUE = new Integer(PRODUCTIONS++);
  public final static Integer FLOAT = new Integer(PRODUCTIONS++);
  
  public final static Integer NUMFORMAT = new Integer(PRODUCTIONS++);
  public final static Integer SIGN = new Integer(PRODUCTIONS++);
  public final static Integer CHARVALUE = new Integer(PRODUCTIONS++);
  public final static Integer BITPRECISION = new Integer(PRODUCTIONS++);

  public final static Integer LOOP = new Integer(PRODUCTIONS++);
  public final static Integer IF = new Integer(PRODUCTIONS++);
  public final static Integer CONDITION = new Integer(PRODUCTIONS++);
  public final static Integer OPERATION = new Integer(PRODUCTIONS++);
  
  // tokenizing (basic language elements to help pull all the above together)
  public final static Integer LBRACE = new Integer(PRODUCTIONS++);
  public final static Integer RBRACE = new Integer(PRODUCTIONS++);
	  
  public final static Integer LT = new Integer(PRODUCTIONS++);
  public final static Integer LTE = new Integer(PRODUCTIONS++);
  public final static Integer EQ = new Integer(PRODUCTIONS++);
  public final static Integer GT = new Integer(PRODUCTIONS++);
  public final static Integer GTE = new Integer(PRODUCTIONS++);
  public final static Integer NE = new Integer(PRODUCTIONS++);

  /**
   * Runs after all constants above, so PRODUCTIONS is 36 here. A new constant must be declared
   * above this line, or its index would fall outside the array.
   */
  public static ProductionProcessor[] production = new ProductionProcessor[PRODUCTIONS];

  public static void main(String[] argv) throws Exception {
  	// Exactly two arguments are required. With any other count, main prints usage and returns
  	// before any production is built.
  	if (argv.length != 2) {
  		System.out.println("usage: java CPL3parser infile outfile");
  		return;
  	}
  
// PRODUCTIONS
  
  	production[WS.intValue()] = new ProductionProcessor(
  		production,
  		"WS",
  		new Object[]{
  			"/s*"
  		}
  	);
  	
  	production[SP.intValue()] = new ProductionProcessor(
  		production,
  		"SP",
  		new Object[]{
  			"/s+"
  		}
  	);
  	
  	// The single entry rule: matching at the end of main starts from this slot.
  	production[PROGRAM.intValue()] = new ProductionProcessor(
  		production,
  		"Program",
  		new Object[]{
  			BLOCK
  		}
  	);
  	
  	// Every constructor receives the whole array plus Integer indices that refer to other slots.
  	// Block refers to STATEMENT, which refers back to BLOCK, so the rules are recursive, and some
  	// referenced slots are still empty when a constructor runs.
  	production[BLOCK.intValue()] = new ProductionProcessor(
  		production,
  		"Block",
  		new Object[]{
  			"(", LABEL, WS, ")", "?",
  			LBRACE, WS,
  			STATEMENT, "*",
  			RBRACE, WS
  		}
  	);

  	// A statement is one of the following: a nested block; a function followed by parameters, each
  	// preceded by mandatory white space, nested to allow at most three; a loop; an if; or a label.
  	production[STATEMENT.intValue()] = new ProductionProcessor(
  		production,
  		"Statement",
  		new Object[]{
  			BLOCK,
  			"|", FUNCTION, "(", SP, PARAM, "(", SP, PARAM, "(", SP, PARAM, ")", "?", ")",
  			"?", ")", "?",
  			WS, "|", LOOP, "|", IF, "|",
  			LABEL, WS
  		}
  	);

  	// Groups the opcodes into six families, each defined by its own production below.
  	production[FUNCTION.intValue()] = new ProductionProcessor(
  		production,
  		"Function",
  		new Object[]{
			FUNCTIONARITHMETIC,
			"|", FUNCTIONRELATIONAL,
			"|", FUNCTIONLOGICAL,
			"|", FUNCTIONJUMP,
			"|", FUNCTIONSTORE,
			"|", FUNCTIONHALT
		}
  	);
  	
  	production[FUNCTIONARITHMETIC.intValue()] = new ProductionProcessor(
  		production,
  		"FunctionArithmetic",
  		new Object[]{
			"ABS",
			"|", "ADD",
			"|", "SUB",
			"|", "MULT",
			"|", "DIV",
			"|", "REM",
			"|", "NEG"
		}
  	);
  	
  	// These relational mnemonics are literal strings. They are separate from the EQ, GT, LT and NE
  	// Integer constants, which name the comparison-operator tokens used by Operation.
  	production[FUNCTIONRELATIONAL.intValue()] = new ProductionProcessor(
  		production,
  		"FunctionRelational",
  		new Object[]{
			"EQ",
			"|", "GT",
			"|", "GE",
			"|", "LT",
			"|", "LE",
			"|", "NE"
		}
  	);
  	
  	production[FUNCTIONLOGICAL.intValue()] = new ProductionProcessor(
  		production,
  		"FunctionLogical",
  		new Object[]{
			"AND",
			"|", "NOT",
			"|", "NOR",
			"|", "OR",
			"|", "SHL",
			"|", "SHR",
			"|", "XOR"
		}
  	);
  	
  	production[FUNCTIONJUMP.intValue()] = new ProductionProcessor(
  		production,
  		"FunctionJump",
  		new Object[]{
			"JMP",
			"|", "JEZ"
		}
  	);
  	
  	production[FUNCTIONSTORE.intValue()] = new ProductionProcessor(
  		production,
  		"FunctionStore",
  		new Object[]{
			"MOV"
		}
  	);
  	
  	production[FUNCTIONHALT.intValue()] = new ProductionProcessor(
  		production,
  		"FunctionHalt",
  		new Object[]{
			"HALT"
		}
  	);

  	// A parameter may be a register, an address, a label, or an int, float or char literal.
  	production[PARAM.intValue()] = new ProductionProcessor(
  		production,
  		"Param",
  		new Object[]{
			REGISTER,
			"|", ADDRESS,
			"|", LABEL,
			"|", INTVALUE,
			"|", FLOATVALUE,
			"|", CHARVALUE
		}
  	);
  	
  	production[REGISTER.intValue()] = new ProductionProcessor(
  		production,
  		"Register",
  		new Object[]{
  			"r[0-8]+"
  		}
  	);
  	
  	production[ADDRESS.intValue()] = new ProductionProcessor(
  		production,
  		"Address",
  		new Object[]{
  			"a[0-9A-Z]+:[0-9A-Z]+"
  		}
  	);
  	
  	production[LABEL.intValue()] = new ProductionProcessor(
  		production,
  		"Label",
  		new Object[]{
  			"/.[a-z_][a-z_0-9]*"
  		}
  	);
  	
  	// IntValue and FloatValue share the same bracketed prefix of optional NumFormat and
  	// BitPrecision. They differ only in the "i" versus "f" marker and in whether INT or FLOAT
  	// follows.
  	production[INTVALUE.intValue()] = new ProductionProcessor(
  		production,
  		"IntValue",
  		new Object[]{
  			"/(", NUMFORMAT, "?", "i", BITPRECISION, "?", "/)", INT
  		}
  	);
  	
  	production[INT.intValue()] = new ProductionProcessor(
  		production,
  		"Int",
  		new Object[]{
  			SIGN, "?", "[0-9]+"
  		}
  	);
  	
  	production[FLOATVALUE.intValue()] = new ProductionProcessor(
  		production,
  		"FloatValue",
  		new Object[]{
  			"/(", NUMFORMAT, "?", "f", BITPRECISION, "?", "/)", FLOAT
  		}
  	);
  	
  	// Unlike Int, this pattern requires digits on both sides of the separator.
  	production[FLOAT.intValue()] = new ProductionProcessor(
  		production,
  		"Float",
  		new Object[]{
  			SIGN, "?", "[0-9]+/.[0-9]+"
  		}
  	);
  	
  	production[NUMFORMAT.intValue()] = new ProductionProcessor(
  		production,
  		"NumFormat",
  		new Object[]{
  			"s|u"
  		}
  	);
  	
  	production[SIGN.intValue()] = new ProductionProcessor(
  		production,
  		"Sign",
  		new Object[]{
  			"/+|/-"
  		}
  	);
  	
  	// CharValue has two alternatives: a prefix with optional BitPrecision followed by digits or
  	// capitals, or a plain prefix followed by a quoted single character.
  	production[CHARVALUE.intValue()] = new ProductionProcessor(
  		production,
  		"CharValue",
  		new Object[]{
			"/(c", BITPRECISION, "?", "/)[0-9A-Z]+",
			"|", "/(c/)/'[#x00-#xFF]/'"
  		}
  	);
  	
  	production[BITPRECISION.intValue()] = new ProductionProcessor(
  		production,
  		"BitPrecision",
  		new Object[]{
  			"[0-9]+"
  		}
  	);
  	
  	// The loop keyword is preceded by either "w" or "dw". The condition is followed by a full
  	// Block, so loops nest through BLOCK.
  	production[LOOP.intValue()] = new ProductionProcessor(
  		production,
  		"Loop",
  		new Object[]{
			"(", "w", "|", "dw", ")",
			"loop", WS,
			CONDITION, WS,
			BLOCK
  		}
  	);
  	
  	production[IF.intValue()] = new ProductionProcessor(
  		production,
  		"If",
  		new Object[]{
			"if", WS,
			CONDITION, WS,
			BLOCK
  		}
  	);
  	
  	// A condition is exactly two parameters around one comparison operator, with optional white
  	// space between them.
  	production[CONDITION.intValue()] = new ProductionProcessor(
  		production,
  		"Condition",
  		new Object[]{
			PARAM, WS,
			OPERATION, WS,
			PARAM
  		}
  	);
  	
  	// Refers to the token productions defined under TOKENIZING rather than to literal strings.
  	production[OPERATION.intValue()] = new ProductionProcessor(
  		production,
  		"Operation",
  		new Object[]{
			LT,
			"|", LTE,
			"|", EQ,
			"|", GT,
			"|", GTE,
			"|", NE
  		}
  	);

// TOKENIZING

  	production[LBRACE.intValue()] = new ProductionProcessor(
  		production,
  		"LBrace",
  		new Object[]{
			"/{"
  		}
  	);

  	// Braces are kept as separate token productions so that Block can refer to them by index.
  	production[RBRACE.intValue()] = new ProductionProcessor(
  		production,
  		"RBrace",
  		new Object[]{
			"/}"
  		}
  	);
  	
  	production[LT.intValue()] = new ProductionProcessor(
  		production,
  		"LT",
  		new Object[]{
			"<"
  		}
  	);
  	
  	production[LTE.intValue()] = new ProductionProcessor(
  		production,
  		"LTE",
  		new Object[]{
			"<="
  		}
  	);
  	
  	production[EQ.intValue()] = new ProductionProcessor(
  		production,
  		"EQ",
  		new Object[]{
			"=="
  		}
  	);
  	
  	production[GT.intValue()] = new ProductionProcessor(
  		production,
  		"GT",
  		new Object[]{
			">"
  		}
  	);
  	
  	production[GTE.intValue()] = new ProductionProcessor(
  		production,
  		"GTE",
  		new Object[]{
			">="
  		}
  	);
  	
  	production[NE.intValue()] = new ProductionProcessor(
  		production,
  		"NE",
  		new Object[]{
			"!="
  		}
  	);

// INITIALIZE PRODUCTION PROCESSORS
  	for(int i = 0; i < production.length; ++i) {
  		// Every slot must already be assigned at this point. A constant declared above but never
  		// given a processor in main leaves a null slot, which throws NullPointerException here.
  		production[i].initializeProcessors();
  	}

// CHECK FOR MATCH  	
  	String input = "";
  	// The whole file is loaded before matching, because the match runs on a single String.
  	FileInputStream in = new FileInputStream(argv[0]);
  	// Reads in chunks of up to 32768 bytes. Each chunk is decoded separately with the platform
  	// default charset and appended.
  	byte[] buf = new byte[32768];
  	// Stops when available() reports zero bytes. n is the count actually read, so only the filled
  	// part of buf is appended.
  	while(in.available() > 0) {
  		int n = in.read(buf);
  		input += new String(buf, 0, n);
  	}
  	in.close();
	
  	// Matches from the start of the input using the Program rule. The returned tree is printed
  	// through its toString.
  	RETree retree = production[PROGRAM.intValue()].beginningMatches(input);
  	System.out.println(retree);  	
	
  }

  /**
   * Reads the i-th child of a tree by casting its branches field to a LinkedList. The cast throws
   * ClassCastException if branches holds another type, and get throws IndexOutOfBoundsException if
   * i is out of range.
   */
  private static RETree getItem(RETree re, int i) {
  	return (RETree)((LinkedList)re.branches).get(i);
  }
}
