package com.brabeza;

/**
 * Options of a loaded project.
 */
public class ProjectOptions {
}
