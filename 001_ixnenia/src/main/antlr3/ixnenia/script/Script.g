/*
 * Script language: lexer and parser (ScriptLexer, ScriptParser).
 *
 * The token types are fixed by ../../imports/ScriptTokens.tokens, because the walkers that were kept
 * (ScriptTreeFilter, ScriptTreeWalker3, ScriptTreeParser) test the types by number. Tree shapes:
 *
 *   program      ^(STATEMENTS ^(DECLARATIONS decl*) ^(EXPRESSIONS statement*))   (a block has the same shape)
 *   decl         ^(VAR IDENT) | ^(DIM IDENT NUMBER)
 *   statement    expression | ^('print' expression) | ^('while' expression statement)
 *                | ^('if' ^(CONDITION expression) statement statement) | STATEMENTS tree | EMPTY
 *   expression   ^(op expression expression) | ^(NEGATE expression) | ^(NOT expression)
 *                | ^(NUMERIC NUMBER) | ^(TEXT STRING) | ^(VARIABLE IDENT) | ^(INDEX IDENT expression)
 *                | ^(INCREMENT ^(VARIABLE IDENT) ^(NUMERIC NUMBER)) | ^(DECREMENT ...)
 *                | ^(ASSIGN IDENT expression) | ^(ASSIGN ^(INDEX IDENT expression) expression)
 *                | ^(FUNCTION IDENT ^(ARGUMENTS expression*))
 *
 * Input components are called with a leading '$': p = $IntegerInput("Period", 14);
 */
grammar Script;

options {
    output = AST;
    ASTLabelType = CommonTree;
    tokenVocab = ScriptTokens;
}

@header {
package ixnenia.script;
}

@lexer::header {
package ixnenia.script;
}

@members {
    static boolean controlFlag;
    static boolean flag;

    Interpreter interpreter;

    public void setInterpreter(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setContext(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setScope(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setEngine(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    // syntax errors go to the interpreter, which reports the first one
    @Override
    public void emitErrorMessage(String message) {
        if (interpreter == null) {
            super.emitErrorMessage(message);
        } else {
            interpreter.reportError(message);
        }
    }
}

program
    :   body EOF -> body
    ;

parse
    :   program
    ;

// declarations are collected in front of the statements
body
    :   (declaration | statement)*
        -> ^(STATEMENTS ^(DECLARATIONS declaration*) ^(EXPRESSIONS statement*))
    ;

declaration
    :   'var' IDENT (',' IDENT)* ';' -> ^(VAR IDENT)+
    |   'dim' IDENT '[' NUMBER ']' ';' -> ^(DIM IDENT NUMBER)
    ;

statement
    :   '{' body '}' -> body
    |   'if' '(' expression ')' ifTrue=statement
        (   ('else')=> 'else' ifFalse=statement -> ^('if' ^(CONDITION expression) $ifTrue $ifFalse)
        |   -> ^('if' ^(CONDITION expression) $ifTrue EMPTY)
        )
    |   'while' '(' expression ')' statement -> ^('while' expression statement)
    |   'print' expression ';' -> ^('print' expression)
    |   expression ';' -> expression
    |   ';' -> EMPTY
    ;

expression
    :   (IDENT '=')=> IDENT '=' expression -> ^(ASSIGN IDENT expression)
    |   (IDENT '[' expression ']' '=')=> IDENT '[' index=expression ']' '=' value=expression
        -> ^(ASSIGN ^(INDEX IDENT $index) $value)
    |   orExpression
    ;

orExpression
    :   andExpression (('or' | '||')^ andExpression)*
    ;

andExpression
    :   equality (('and' | '&&')^ equality)*
    ;

equality
    :   relation (('==' | '!=')^ relation)*
    ;

relation
    :   sum (('<' | '>' | '<=' | '>=')^ sum)*
    ;

sum
    :   product (('+' | '-')^ product)*
    ;

product
    :   unary (('*' | '/')^ unary)*
    ;

unary
    :   '-' unary -> ^(NEGATE unary)
    |   ('!' | 'not') unary -> ^(NOT unary)
    |   IDENT '++' -> ^(INCREMENT ^(VARIABLE IDENT) ^(NUMERIC NUMBER["1"]))
    |   IDENT '--' -> ^(DECREMENT ^(VARIABLE IDENT) ^(NUMERIC NUMBER["1"]))
    |   primary
    ;

primary
    :   NUMBER -> ^(NUMERIC NUMBER)
    |   STRING -> ^(TEXT STRING)
    |   '$'? IDENT '(' arguments ')' -> ^(FUNCTION IDENT arguments)
    |   IDENT '[' expression ']' -> ^(INDEX IDENT expression)
    |   IDENT -> ^(VARIABLE IDENT)
    |   '(' expression ')' -> expression
    ;

arguments
    :   (expression (',' expression)*)? -> ^(ARGUMENTS expression*)
    ;

// keywords and operators; their names and types are in ScriptTokens.tokens
K_PRINT     : 'print' ;
K_WHILE     : 'while' ;
K_IF        : 'if' ;
K_VAR       : 'var' ;
K_DIM       : 'dim' ;
K_ELSE      : 'else' ;
K_AND       : 'and' ;
K_OR        : 'or' ;
K_NOT       : 'not' ;
COMMA       : ',' ;
SEMI        : ';' ;
LBRACKET    : '[' ;
RBRACKET    : ']' ;
LBRACE      : '{' ;
RBRACE      : '}' ;
LPAREN      : '(' ;
RPAREN      : ')' ;
EQUALS      : '=' ;
DOLLAR      : '$' ;
AMPAMP      : '&&' ;
BARBAR      : '||' ;
EQ          : '==' ;
NE          : '!=' ;
LT          : '<' ;
GT          : '>' ;
LE          : '<=' ;
GE          : '>=' ;
PLUS        : '+' ;
MINUS       : '-' ;
STAR        : '*' ;
SLASH       : '/' ;
BANG        : '!' ;
PLUSPLUS    : '++' ;
MINUSMINUS  : '--' ;

IDENT
    :   ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*
    ;

NUMBER
    :   ('0'..'9')+ ('.' ('0'..'9')+)?
    ;

// the value of a string is its text without the quotes
STRING
    :   '"' (~('"' | '\r' | '\n'))* '"' { setText(getText().substring(1, getText().length() - 1)); }
    ;

WS
    :   (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; }
    ;

COMMENT
    :   '//' (~('\r' | '\n'))* { $channel = HIDDEN; }
    ;
