package com.cylania.strigoosetupapp;

// Empty class file needed to trigger data binding annotation processor.
public class DataBindingTriggerClass {}
