/*
 * Turns a text grammar, one rule per line in the notation shown in the rule comments below, into
 * Java source for a class that builds one ProductionProcessor per rule. main first hand-builds a
 * fixed grammar for that notation as 26 entries in the shared static production array. Entries
 * refer to each other through the Integer index constants, and they are initialized only after
 * every slot is filled. Each input line that is not blank and not a comment is then matched by the
 * RULE processor, and handleRule and handleRHS walk the resulting RETree to turn its right-hand
 * side into parameters-array assignments. The output file gets one Integer constant per rule
 * symbol, then a main that replays those assignments, followed by the same initialization loop and
 * file-reading code this generator uses itself.
 */
package Parser;

import RegularExpression.RE;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;

public class ParserGenerator
{
	//Production constants.
	public static int PRODUCTIONS = 0;
	
	/**
	 * Static initializers run in textual order, so each constant takes the next index: RULE is 0,
	 * WHITESPACE 1 and SYMBOL 2, up to EPSILON at 25, leaving PRODUCTIONS at 26.
	 */
	public final static Integer RULE = new Integer (PRODUCTIONS++);
	public final static Integer WHITESPACE = new Integer (PRODUCTIONS++);
	public final static Integer SYMBOL = new Integer (PRODUCTIONS++);
	
	/**
	 * The field named RE and the imported RE class share a simple name; Java picks the class after
	 * new and the field in RE.intValue(), so both uses below compile.
	 */
	public final static Integer RE = new Integer (PRODUCTIONS++);
	public final static Integer HEXCHARACTER = new Integer (PRODUCTIONS++);
	public final static Integer CHARACTERLIST = new Integer (PRODUCTIONS++);
	public final static Integer CHARACTERLIST1 = new Integer (PRODUCTIONS++);
	public final static Integer CHARACTERLIST2 = new Integer (PRODUCTIONS++);
	public final static Integer STANDARDRE = new Integer (PRODUCTIONS++);
	public final static Integer STANDARDRE1 = new Integer (PRODUCTIONS++);
	public final static Integer STANDARDRE2 = new Integer (PRODUCTIONS++);
	public final static Integer ESCAPESEQUENCE = new Integer (PRODUCTIONS++);
	public final static Integer LBRACKET = new Integer (PRODUCTIONS++);
	public final static Integer RBRACKET = new Integer (PRODUCTIONS++);
	public final static Integer SINGLEQUOTE = new Integer (PRODUCTIONS++);

	/**
	 * Constants from EQ onward name the productions for a rule's right-hand side: alternatives,
	 * subtraction, sequences with modifiers and parenthesised groups.
	 */
	public final static Integer EQ = new Integer (PRODUCTIONS++);
	public final static Integer EXPRESSION = new Integer (PRODUCTIONS++);
	public final static Integer GROUP = new Integer (PRODUCTIONS++);
	public final static Integer SEQUENCE = new Integer (PRODUCTIONS++);
	public final static Integer SEQUENCELHS = new Integer (PRODUCTIONS++);
	public final static Integer MODIFIER = new Integer (PRODUCTIONS++);
	public final static Integer LPAREN = new Integer (PRODUCTIONS++);
	public final static Integer RPAREN = new Integer (PRODUCTIONS++);
	public final static Integer MINUS = new Integer (PRODUCTIONS++);
	public final static Integer OR = new Integer (PRODUCTIONS++);
	public final static Integer EPSILON = new Integer (PRODUCTIONS++);
	
	/**
	 * Sized here, after every constant above has incremented PRODUCTIONS, so it gets 26 slots;
	 * declared above the constants it would get length 0. The generated class repeats this order.
	 */
	public static ProductionProcessor [] production = new ProductionProcessor [PRODUCTIONS];

	/**
	 * Runs in three phases that must stay in this order: define and initialize the bootstrap
	 * grammar, parse the input lines while collecting generated commands, then write the rest of
	 * the output around those commands. Any read, parse or write failure propagates as an
	 * exception.
	 */
	public static void main (String [] args) throws Exception
	{
		//If missing arguments display usage message.
		if (args.length != 2)
		{
			System.out.println ("usage: java ParserGenerator infile outfile");
			System.exit (1);
		}
		
		Object [] parameters;
		
		//Defining productions.
		
		//Rule ::= Symbol Whitespace EQ Whitespace Expression
		parameters = new Object [5];
		// Integer entries refer to other productions by their index in the production array;
		// String entries are either patterns or the markers |, ?, ( and ), placed as in the rule
		// comment above.
		parameters[0] = SYMBOL;
		parameters[1] = WHITESPACE;
		parameters[2] = EQ;
		parameters[3] = WHITESPACE;
		parameters[4] = EXPRESSION;
		
		// Each processor receives the whole array while slots for later productions are still
		// null, which is why initializeProcessors runs in a separate loop once all 26 are
		// assigned.
		production[RULE.intValue()] = new ProductionProcessor (production, "rule", parameters);
		
		//Whitespace ::= [\t ]*
		parameters = new Object [1];
		parameters[0] = "[\t ]*";
	
		production[WHITESPACE.intValue()] = new ProductionProcessor (production, "whitespace", parameters);

		//Symbol ::= [a-zA-Z0-9]+
		parameters = new Object [1];
		parameters[0] = "[a-zA-Z0-9]+";
	
		production[SYMBOL.intValue()] = new ProductionProcessor (production, "symbol", parameters);


		//RE ::= HexCharacter | CharacterList | StandardRE
		parameters = new Object [5];
		// The | marker sits between entries, so three alternatives take five array slots.
		parameters[0] = HEXCHARACTER;
		parameters[1] = "|";
		parameters[2] = CHARACTERLIST;
		parameters[3] = "|";
		parameters[4] = STANDARDRE;
		
		production[RE.intValue()] = new ProductionProcessor (production, "re", parameters);
		
		//HexCharacter ::= /#x[0-9A-F]+
		parameters = new Object [1];
		parameters[0] = "/#x[0-9A-F]+";
	
		production[HEXCHARACTER.intValue()] = new ProductionProcessor (production, "hexCharacter", parameters);
		
		//CharacterList ::= LBracket CharacterList1? RBracket 
		parameters = new Object [4];
		// The ? follows the entry it makes optional, so only CharacterList1 at index 1 is optional
		// and both brackets are required.
		parameters[0] = LBRACKET;
		parameters[1] = CHARACTERLIST1;
		parameters[2] = "?";
		parameters[3] = RBRACKET;
	
		production[CHARACTERLIST.intValue()] = new ProductionProcessor (production, "characterList", parameters);
		
		//CharacterList1 ::= CharacterList2 | CharacterList2 CharacterList1
		parameters = new Object [4];
		// The second alternative refers back to CHARACTERLIST1, giving a one-or-more list through
		// recursion; STANDARDRE1 below uses the same pattern.
		parameters[0] = CHARACTERLIST2;
		parameters[1] = "|";
		parameters[2] = CHARACTERLIST2;
		parameters[3] = CHARACTERLIST1;

		production[CHARACTERLIST1.intValue()] = new ProductionProcessor (production, "characterList1", parameters);
		
		//CharacterList2 ::= [^/]//] | EscapeSequence
		parameters = new Object [3];
		parameters[0] = "[^/]//]";
		parameters[1] = "|";
		parameters[2] = ESCAPESEQUENCE;

		production[CHARACTERLIST2.intValue()] = new ProductionProcessor (production, "characterList2", parameters);

		//StandardRE ::= /' StandardRE1? /'
		parameters = new Object [4];
		// The same SINGLEQUOTE production serves as both the opening and the closing quote;
		// handleRHS later strips these quote characters from collapsed patterns.
		parameters[0] = SINGLEQUOTE;
		parameters[1] = STANDARDRE1;
		parameters[2] = "?";
		parameters[3] = SINGLEQUOTE;
	
		production[STANDARDRE.intValue()] = new ProductionProcessor (production, "standardRE", parameters);

		//StandardRE1 ::= StandardRE2 | StandardRE2 StandardRE1
		parameters = new Object [4];
		parameters[0] = STANDARDRE2;
		parameters[1] = "|";
		parameters[2] = STANDARDRE2;
		parameters[3] = STANDARDRE1;
		
		production[STANDARDRE1.intValue()] = new ProductionProcessor (production, "standardRE1", parameters);
		
		//StandardRE2 ::= [^/'//] | EscapeSequence
		parameters = new Object [3];
		parameters[0] = "[^/'//]";
		parameters[1] = "|";
		parameters[2] = ESCAPESEQUENCE;
		
		production[STANDARDRE2.intValue()] = new ProductionProcessor (production, "standardRE2", parameters);

		//EscapeSequence ::= //.
		parameters = new Object [1];
		parameters[0] = "//.";
		
		production[ESCAPESEQUENCE.intValue()] = new ProductionProcessor (production, "escapeSequence", parameters);

		//LBracket ::= /[
		parameters = new Object [1];
		// These single-token productions are written with a leading slash, as in their rule
		// comments, for the characters [ ] ' ( ) - and |.
		parameters[0] = "/[";
		
		production[LBRACKET.intValue()] = new ProductionProcessor (production, "lbracket", parameters);

		//RBracket ::= /]
		parameters = new Object [1];
		parameters[0] = "/]";
		
		production[RBRACKET.intValue()] = new ProductionProcessor (production, "rbracket", parameters);

		//SingleQuote ::= /'
		parameters = new Object [1];
		parameters[0] = "/'";
		
		production[SINGLEQUOTE.intValue()] = new ProductionProcessor (production, "singleQuote", parameters);
		
		//EQ ::= ::=
		parameters = new Object [1];
		// EQ is the only token here written without a slash prefix; its text is the separator
		// between a rule's symbol and its right-hand side.
		parameters[0] = "::=";
	
		production[EQ.intValue()] = new ProductionProcessor (production, "eq", parameters);
		
		//Expression ::= Group (Whitespace Or Whitespace Expression)? (Whitespace Or Whitespace Epsilon)?
		parameters = new Object [15];
		// The ( and ) entries enclose a run of parameters, and the ? after ) applies to the whole
		// run; this expression has two such optional runs, the second ending in Epsilon.
		parameters[0] = GROUP;
		parameters[1] = "(";
		parameters[2] = WHITESPACE;
		parameters[3] = OR;
		parameters[4] = WHITESPACE;
		parameters[5] = EXPRESSION;
		parameters[6] = ")";
		parameters[7] = "?";
		parameters[8] = "(";
		parameters[9] = WHITESPACE;
		parameters[10] = OR;
		parameters[11] = WHITESPACE;
		parameters[12] = EPSILON;
		parameters[13] = ")";
		parameters[14] = "?";

		production[EXPRESSION.intValue()] = new ProductionProcessor (production, "expression", parameters);
		
		//Group ::= Sequence (Whitespace Minus Whitespace Group)?
		parameters = new Object [8];
		// Group recurses through its optional tail, so a - b - c parses as the Sequence a followed
		// by a nested Group for b - c.
		parameters[0] = SEQUENCE;
		parameters[1] = "(";
		parameters[2] = WHITESPACE;
		parameters[3] = MINUS;
		parameters[4] = WHITESPACE;
		parameters[5] = GROUP;
		parameters[6] = ")";
		parameters[7] = "?";

		production[GROUP.intValue()] = new ProductionProcessor (production, "group", parameters);

		//Sequence ::= SequenceLHS Modifier? Whitespace Sequence?
		parameters = new Object [6];
		// Sequence is its own optional last item, so consecutive items form a right-nested chain
		// of sequence nodes, which handleRHS flattens by visiting children in order.
		parameters[0] = SEQUENCELHS;
		parameters[1] = MODIFIER;
		parameters[2] = "?";
		parameters[3] = WHITESPACE;
		parameters[4] = SEQUENCE;
		parameters[5] = "?";

		production[SEQUENCE.intValue()] = new ProductionProcessor (production, "sequence", parameters);

		//SequenceLHS ::= Symbol | RE | LParen Whitespace Expression Whitespace RParen
		parameters = new Object [9];
		// The third alternative spans five entries, LParen through RParen, all of which belong to
		// that one choice.
		parameters[0] = SYMBOL;
		parameters[1] = "|";
		parameters[2] = RE;
		parameters[3] = "|";
		parameters[4] = LPAREN;
		parameters[5] = WHITESPACE;
		parameters[6] = EXPRESSION;
		parameters[7] = WHITESPACE;
		parameters[8] = RPAREN;

		production[SEQUENCELHS.intValue()] = new ProductionProcessor (production, "sequenceLHS", parameters);
		
		//Modifier ::= [*+?]
		parameters = new Object [1];
		parameters[0] = "[*+?]";
	
		production[MODIFIER.intValue()] = new ProductionProcessor (production, "modifier", parameters);

		//LParen ::= /(
		parameters = new Object [1];
		parameters[0] = "/(";
		
		production[LPAREN.intValue()] = new ProductionProcessor (production, "lparen", parameters);

		//RParen ::= /)
		parameters = new Object [1];
		parameters[0] = "/)";
		
		production[RPAREN.intValue()] = new ProductionProcessor (production, "rparen", parameters);

		//Minus ::= /-
		parameters = new Object [1];
		parameters[0] = "/-";
		
		production[MINUS.intValue()] = new ProductionProcessor (production, "minus", parameters);

		//Or ::= /|
		parameters = new Object [1];
		parameters[0] = "/|";
		
		production[OR.intValue()] = new ProductionProcessor (production, "or", parameters);

		//Epsilon ::= _
		parameters = new Object [1];
		// Epsilon is written as an underscore in the input; handleRHS turns it into a
		// one-character string holding char 0 in the generated code.
		parameters[0] = "_";
		
		production[EPSILON.intValue()] = new ProductionProcessor (production, "epsilon", parameters);

//---------------------------------------------------------------------------------------------------------------
		
		//Initializing production processors.
		for (int index = 0; index < production.length; index++)
		{
			// By now all 26 slots are filled, so any processor can resolve a reference to any
			// index; leaving out an assignment above would throw NullPointerException here.
			production[index].initializeProcessors ();
		}

		String data;
		
		//Reading input file.
		data = "";
		// Reads in 32 KiB chunks for as long as available() reports bytes left, decoding each
		// chunk with the platform default charset; the buffer size limits each chunk, not the file
		// size.
		FileInputStream fIN = new FileInputStream (args[0]);
			byte [] bytedata = new byte[1024 * 32];
			int readlength;
			while (fIN.available () > 0)
			{
				readlength = fIN.read (bytedata);
				data += new String (bytedata, 0, readlength);
			}
		fIN.close ();

		String className;
		String [] lines;
		RETree retree;
		String symbol;
		String commands;

		// The output name must end in ".java". The file's own name before it, without its folder,
		// becomes the public class name, which must match the file name.
		className = new File (args[1]).getName ();
		// For args[1] of out/Calc.java, getName gives Calc.java and this gives Calc; a name
		// without .java makes lastIndexOf return -1, so substring throws
		// StringIndexOutOfBoundsException before the output file is created.
		className = className.substring (0, className.lastIndexOf (".java"));
		
		//Writing output file header.
		DataOutputStream dataout = new DataOutputStream (new FileOutputStream (args[1]));
		// writeBytes writes only the low eight bits of each char, so any character above that
		// range copied from a rule loses its high byte in the generated source.
		dataout.writeBytes ("import Parser.*;\n");
		dataout.writeBytes ("import RegularExpression.*;\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("import java.io.*;\n");
		dataout.writeBytes ("import java.lang.reflect.*;\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("import java.util.*;\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("public class " + className + "\n");
		dataout.writeBytes ("{\n");
		dataout.writeBytes ("//Production constants.\n");
		// The generated class counts its constants the same way as this class, so each rule's
		// constant written in the loop below takes the next index in input order.
		dataout.writeBytes ("public static int PRODUCTIONS = 0;\n");
		dataout.writeBytes ("\n");
		
		//Parsing rules from input file.
		lines = (new RE ("\n", true)).split (data);
		
		// Collects the generated statements for every rule; they can only be written into the
		// generated main after the loop, because all constant declarations must come first in the
		// class body.
		commands = "";
		
		int deleteCount;
		int percent;
		String percentText;

		// Holds the length of the last printed percentage so the next update can back over it with
		// that many backspaces; it is zero before the first print.
		deleteCount = 0;

		System.out.print ("Building - ");

		for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
		{
			// Skips blank lines and lines whose first two characters are //; a comment line with
			// leading spaces is not skipped, since startsWith checks the untrimmed line. Skipped
			// lines still advance the progress display.
			if ((lines[lineIndex].trim().length() > 0) && !lines[lineIndex].startsWith("//"))
			{
				// The tree's top-level branches follow the five Rule parameters in order, so index
				// 0 is the Symbol and index 4 the Expression.
				retree = production[RULE.intValue()].beginningMatches (lines[lineIndex]);
				
				// The Symbol node is a leaf whose branches hold the matched text, for example
				// expr, which becomes the constant EXPR below.
				symbol = (String) ((RETree) ((LinkedList) retree.branches).get(0)).branches;
				
				//Setting up constants for production processor indexing.
				dataout.writeBytes ("public static final Integer " + symbol.toUpperCase() + " = new Integer (PRODUCTIONS++);\n");
				
				// The constant and the commands use the same upper-cased name, so a repeated rule
				// or two symbols that differ only in case produce duplicate constants in the
				// generated class.
				commands += handleRule (retree, symbol, lines[lineIndex]);
			}

			// For 4 lines this prints 25%, 50%, 75% and 100%; integer truncation keeps each value
			// within 0 to 100, and the last line always shows 100.
			percent = (int) (100.0 * (lineIndex + 1) / lines.length);
			
			//Deleting the previous percent number.
			percentText = "";
			
			// After 25% is printed, deleteCount is 3, so the next print starts with three
			// backspaces and overwrites it with 50%.
			for (int index = 0; index < deleteCount; index++)
			{
				percentText += "\b";
			}

			//Remembering the length of the new number so it can be deleted next time.
			deleteCount = (percent + "%").length ();

			percentText += percent + "%";

			System.out.print (percentText);
		}

		System.out.println (" done.");

		dataout.writeBytes ("\n");
		// Written after all constants, so PRODUCTIONS already equals the rule count when the array
		// is sized, as in this class.
		dataout.writeBytes ("public static ProductionProcessor [] production = new ProductionProcessor[PRODUCTIONS];\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("//------------------------------------------------------------------------------\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("\tpublic static void main (String [] args) throws Exception\n");
		dataout.writeBytes ("\t{\n");
		dataout.writeBytes ("\t\t//If missing arguments display usage message.\n");
		dataout.writeBytes ("\t\tif (args.length != 2)\n");
		dataout.writeBytes ("\t\t{\n");
		dataout.writeBytes ("\t\t\tSystem.out.println (\"usage: java " + className + " infile outfile\");\n");
		dataout.writeBytes ("\t\t\treturn;\n");
		dataout.writeBytes ("\t\t}\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("\t\tObject [] parameters;\n");
		dataout.writeBytes ("\n");
		// Placed between the usage check and the initialization loop, so every generated
		// production is assigned before any initializeProcessors call.
		dataout.writeBytes (commands);
		dataout.writeBytes ("\t\t//Initializing production processors.\n");
		dataout.writeBytes ("\t\tfor (int index = 0; index < production.length; index++)\n");
		dataout.writeBytes ("\t\t{\n");
		dataout.writeBytes ("\t\t\tproduction[index].initializeProcessors ();\n");
		dataout.writeBytes ("\t\t}\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("\t\t//Reading input file.\n");
		dataout.writeBytes ("\t\tString data = \"\";\n");
		dataout.writeBytes ("\t\tFileInputStream fIN = new FileInputStream (args[0]);\n");
		dataout.writeBytes ("\t\t\tbyte [] bytedata = new byte[1024 * 32];\n");
		dataout.writeBytes ("\t\t\tint readlength;\n");
		dataout.writeBytes ("\t\t\twhile (fIN.available () > 0)\n");
		dataout.writeBytes ("\t\t\t{\n");
		dataout.writeBytes ("\t\t\t\treadlength = fIN.read (bytedata);\n");
		dataout.writeBytes ("\t\t\t\tdata += new String (bytedata, 0, readlength);\n");
		dataout.writeBytes ("\t\t\t}\n");
		dataout.writeBytes ("\t\tfIN.close ();\n");
		dataout.writeBytes ("\t}\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("//------------------------------------------------------------------------------\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("//------------------------------------------------------------------------------\n");
		dataout.writeBytes ("\n");
		dataout.writeBytes ("//------------------------------------------------------------------------------\n");
		dataout.writeBytes ("\n");
		// Emits a copy of this class's getItem helper into the generated class.
		dataout.writeBytes ("\tprivate static RETree getItem (RETree retree, int index)\n");
		dataout.writeBytes ("\t{\n");
		dataout.writeBytes ("\t\treturn (RETree) ((LinkedList) retree.branches).get (index);\n");
		dataout.writeBytes ("\t}\n");
		dataout.writeBytes ("}\n");
		dataout.close ();
	}
	
	//--------------------------------------------------------------------------
	//Process a single Rule RETree.  Returns a string containing the commands
	//to load the parameters array and creating a new production.
	//--------------------------------------------------------------------------
	private static String handleRule (RETree retree, String symbol, String ruleString) throws Exception
	{
		// Collects one generated statement per parameter; handleRHS takes each index from the list
		// size, so the list must be empty when it starts.
		LinkedList list = new LinkedList ();
		
		//Getting the right hand side of the rule.
		handleRHS (getItem (retree, 4), list);
		
		//Inserting instructions to put the right hand side of the rule into the
		//parameters array so that it can be passed onto a production processor.
		list.addFirst ("\t\tparameters = new Object[" + list.size() + "];");
		
		// The header was inserted with addFirst only after handleRHS, so its size counts just the
		// parameter entries, and their indexes start at 0. For a ::= b c the list reads:
		// Object[2], parameters[0] = B, parameters[1] = C, this comment, then the assignment to
		// production[A.intValue ()].
		list.add ("\t\t//" + ruleString);

		// The processor name keeps the symbol's original case, while the index constant is
		// upper-cased.
		list.add ("\t\tproduction[" + symbol.toUpperCase () + ".intValue ()] = new ProductionProcessor (production, \"" + symbol + "\", parameters);");

		String output = "";
		
		// Each statement gets its own line, and the trailing blank line separates this rule's
		// block from the next in the generated main.
		for (int index = 0; index < list.size(); index++)
		{
			output += list.get(index) + "\n";
		}
	
		output += "\n";
		
		return output;	
	}
	
	//--------------------------------------------------------------------------
	//Process a single RETree into java commands to load into the parameters
	//array.  The list parameter of this method is actually output.
	//(This method is not meant to have any return values.)
	//--------------------------------------------------------------------------

	private static void handleRHS (RETree retree, LinkedList list) throws Exception
	{
		// Interior nodes hold a LinkedList of children and leaves hold their text; only these two
		// shapes are handled, and a leaf with a null type adds nothing.
		if (retree.branches instanceof LinkedList)
		{
			// Interior nodes other than re, such as expression, group and sequence, add nothing
			// themselves; their children are visited left to right so parameters keep the input
			// order.
			if (!retree.type.equals("re"))
			{
				for (int index = 0; index < ((LinkedList) retree.branches).size(); index++)
				{
					handleRHS (getItem (retree, index), list);
				}
			}
			else
			{
				// The re subtree is not walked; its collapsed text becomes a single String
				// parameter.
				String rexpression = retree.collapse();
				
				// Only the quoted form starts with a quote; for 'a+b' the first and last
				// characters are dropped, giving a+b, while bracket lists and hex characters keep
				// their full text.
				if (rexpression.charAt (0) == '\'')
				{
					rexpression = rexpression.substring (1, rexpression.length() - 1);
				}
				
				//Getting java string constant for the regular expression.
				rexpression = (new RE ("\"", true)).replace (rexpression, "\\\"");
				
				// Each double quote in the pattern was replaced just above by a backslash and a
				// quote, so the pattern can sit inside the generated string literal.
				list.add ("\t\tparameters[" + list.size() + "] = \"" + rexpression + "\";");
			}
		}
		else if (retree.type != null)
		{
			// Leaf tokens map to the same markers this class uses in its own parameters arrays: or
			// becomes |, minus -, lparen and rparen ( and ), and modifier copies its own
			// character. Other leaf types, such as whitespace, add nothing.
			if (retree.type.equals ("or"))
			{
				list.add ("\t\tparameters[" + list.size() + "] = \"|\";");
			}
			else if (retree.type.equals ("epsilon"))
			{
				// The epsilon marker is a one-character string holding char 0, written into the
				// generated literal as a raw zero byte.
				list.add ("\t\tparameters[" + list.size() + "] = \"" + (char) (0) + "\";");
			}
			else if (retree.type.equals ("minus"))
			{
				list.add ("\t\tparameters[" + list.size() + "] = \"-\";");
			}
			else if (retree.type.equals ("modifier"))
			{
				list.add ("\t\tparameters[" + list.size() + "] = \"" + retree.branches + "\";");
			}
			else if (retree.type.equals ("symbol"))
			{
				// A symbol becomes the bare upper-cased constant name rather than a string, so it
				// must match a rule declared in the same input or the generated class will not
				// compile.
				list.add ("\t\tparameters[" + list.size() + "] = " + ((String) retree.branches).toUpperCase () + ";");
			}
			else if (retree.type.equals ("lparen"))
			{
				list.add ("\t\tparameters[" + list.size() + "] = \"(\";");
			}
			else if (retree.type.equals ("rparen"))
			{
				list.add ("\t\tparameters[" + list.size() + "] = \")\";");
			}
		}
	}
	
	//--------------------------------------------------------------------------
	//Returns the branch at the given index of an RETree.
	//--------------------------------------------------------------------------

	private static RETree getItem (RETree retree, int index)
	{
		// Requires an interior node: on a leaf whose branches is a String the cast throws
		// ClassCastException, and an index past the child count throws IndexOutOfBoundsException.
		return (RETree) ((LinkedList) retree.branches).get (index);
	}
}
